/*
 * Patient details for one record: name, age, gender, phone, complaint and history text, approve
 * and allow strings, an id, and two separate lists of uploaded image entries. age is a primitive
 * int defaulting to 0.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class ImproveMedicalInfo implements Serializable {

    public String name;
    public int age;
    public String gender;
    public String mobile;
    /**
     * 主诉
     */
    public String primaryDiagnosis;
    /**
     * 现病史
     */
    public String symptoms;
    public String approve;
    public String allow;
    public String rsId;
    //检查、检验资料
    public List<ImagesUploadBean> auxiliaryImages;
    //病例资料
    public List<ImagesUploadBean> medicalImagess;
}
