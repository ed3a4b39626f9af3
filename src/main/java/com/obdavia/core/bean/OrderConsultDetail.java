/*
 * Activity detail with text fields and a list of OrderConsultExpert entries. Here activityId is a
 * String, while OrderConsult holds it as an int.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class OrderConsultDetail implements Serializable{

    public String activityId;
    public String address;
    public String content;
    public String dxTelephone;
    public String endTime;
    public String hoTelephone;
    public String instructions;
    public String overdue;
    public String temps;
    public String time;
    public String title;
    public String visitCost;

    public List<OrderConsultExpert> list;


}
