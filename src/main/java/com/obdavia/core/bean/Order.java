/*
 * Timed-payment order record. Its numeric fields mix primitives that default to 0 (doctorId,
 * orderNumber, paymentId, singleId, state, userId and type) with boxed Integers that stay null
 * (diagnosisType, payResults and startdoctorid). payAmount is a float.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * 我的问诊->我的计时付费
 */
public class Order implements Serializable {

    public String creatTime;
    public String departmentsName;
    public Integer diagnosisType;
    public int doctorId;
    public String hospitalName;
    public String imUserId;
    public long orderNumber;
    public float payAmount;
    public int paymentId;
    public String positionalTitlesName;
    public int singleId;
    public int state;
    public String thumbnailIcon;
    public String trueName;
    public int userId;
    public String userName;
    public Integer payResults;
    public Integer startdoctorid;
    public String doctorName;

    /**
     * 问诊类型
     */
    public int type;
}
