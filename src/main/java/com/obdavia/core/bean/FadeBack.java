/*
 * Public-field feedback record whose ids are primitive ints defaulting to 0. It does not implement
 * Serializable, so it cannot go where a Serializable is required.
 */
package com.obdavia.core.bean;

public class FadeBack {

    /**
     * creatTime : 2016-4-14 18:54:50
     * content : sadsdsdsa
     * doctorId : 1000
     * feedbackId : 1
     * userId : 1100
     */

    public String creatTime;
    public String content;
    public int doctorId;
    public int feedbackId;
    public int userId;
}
