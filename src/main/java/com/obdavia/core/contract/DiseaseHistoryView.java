/*
 * Form contract for a disease history and its portrait. Getters supply the entered values, and
 * getCreateTime returns int while getTimestamp returns long. Show callbacks fill the form from a
 * DiseaseHistory or Portrait, and isEditable reports whether input is allowed.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.DiseaseHistory;
import com.obdavia.core.bean.Portrait;

import com.obdavia.core.presenter.BaseView;

import java.io.File;

public interface DiseaseHistoryView extends BaseView {

    File getPortraitFile();

    void onPageExit();

    void saveDiseaseHistory(DiseaseHistory diseaseHistory);

    String getDiseaseName();

    String getOnsetTime();

    int getAge();

    long getTimestamp();

    String getNickname();

    String getBloodType();

    String getWeight();

    String getHeight();

    void showDiseaseHistory(DiseaseHistory diseaseHistory);

    void showPortrait(Portrait portrait);

    int getCreateTime();

    void setDiseaseName(String diseaseName);

    void clearPortrait();

    boolean isEditable();
}
