package com.obdavia.core.bean;

import java.io.Serializable;

public class ImagesUploadBean implements Serializable {

    /**
     * accessUrl : testtest
     * creatTime : 1454428800000
     * doctorId : 1000
     * feature : testtest
     * fileName : testtest
     * isPath : 1
     * sessionId : 1
     * tmpSessionId : testtest
     * token : testtest
     * uploadId : 1
     * userId : 1100
     */

    public String accessUrl;
    /**
     * creatTime is a primitive long here, whereas DoctorHonor and others hold creatTime as a
     * String. Convert explicitly when moving values between them.
     */
    public long creatTime;
    public int doctorId;
    public String feature;
    public String fileName;
    public int isPath;
    public int sessionId;
    public String tmpSessionId;
    public String token;
    public int uploadId;
    public int userId;

    /**
     * 基础界面使用的相对路径
     */
    public String basedUrl;

}
