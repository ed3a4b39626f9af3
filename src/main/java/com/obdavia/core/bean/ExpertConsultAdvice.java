/*
 * Pairs a text description with a list of uploaded image entries, and the list can be null.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class ExpertConsultAdvice implements Serializable {

    /**
     * information
     * 描述
     * consultation
     * 图片
     */


    public String information;

    public List<ImagesUploadBean> consultation;
}
