package com.obdavia.core.bean;

/**
 * Not Serializable. All three values, including quickId, are strings.
 */
public class QuickOrder {


    /**
     * phone
     * 需要开票的手机号码码
     * content
     * 需要开药的发票金额(不含税)
     * quickId
     * 用户id
     */
    public String phone;
    public String content;
    public String quickId;
}
