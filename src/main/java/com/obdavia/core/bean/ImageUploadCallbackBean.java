/*
 * Holds the upload time as a string, with user and doctor ids as primitive ints that read 0 when
 * unset.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ImageUploadCallbackBean implements Serializable {

    /**
     * creatTime : 2016-2-3 0:00:00
     * doctorId : 1000
     * userId : 1100
     */

    //上传时间
    public String creatTime;
    public int userId;
    public int doctorId;

}
