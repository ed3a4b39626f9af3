/*
 * One doctor's slot within an activity, with three primitive int ids. Quota, remaining count and
 * cost are strings that callers must parse before any arithmetic.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class OrderConsultExpert implements Serializable{

    public int activityDoctorId;
    public String address;
    public String appointmentQuota;
    public String departmentsName;
    public int doctorId;
    public String endTime;
    public String hospitalName;
    public String overdue;
    public String positionalTitlesName;
    public int rduId;
    public String remaining;
    public String skilled;
    public String thumbnailIcon;
    public String time;
    public String trueName;
    public int userId;
    public String visitCost;


}
