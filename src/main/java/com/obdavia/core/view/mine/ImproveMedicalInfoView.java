package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.ImproveMedicalInfo;
import com.obdavia.core.bean.RsId;
import com.obdavia.core.bean.SsId;

import java.io.File;
import java.util.List;

/**
 * getImageFiles and getFiles are separate lists. RsId and SsId each have their own callback, and
 * RsId has a second one for the saved state.
 */
public interface ImproveMedicalInfoView extends BaseView {
    String getAddress();

    void setAddress(String value);

    String getSurgeryId();

    void onUploadFailed(String value);

    String getIdCard();

    void setIdCard(String value);

    List<File> getImageFiles();

    void setCoverUrl(String value);

    void setImageUrl(String value);

    String getPatientName();

    void setPatientName(String value);

    String getPhone();

    void setPhone(String value);

    List<File> getFiles();

    void onPageExit();

    String getSubmitHint();

    void showImproveInfo(ImproveMedicalInfo data);

    void showRsId(RsId data);

    void showRsIdSaved(RsId data);

    void showSsId(SsId data);

    void showUploadedImages(List<ImagesUploadBean> data, String hint);
}
