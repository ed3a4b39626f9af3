package com.obdavia.core.bean;

/**
 * time 问诊时间
 trueName 就诊人姓名
 address 就诊人地址
 visitCost 费用
 rduId 就诊人id
 orderNumber 订单号
 */
public class YyzzOrderDetail {
    /**
     * Unlike the neighbouring beans, this class does not implement Serializable.
     */
    public String time;//time 问诊时间
    public String trueName;//就诊人姓名
    public String address;//就诊人地址
    public String visitCost;//费用
    public String rduId;//就诊人id
    public String orderNumber;//订单号
    public String payProject;
}
