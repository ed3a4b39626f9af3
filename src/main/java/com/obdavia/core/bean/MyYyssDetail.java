/*
 * Detail entry with order number and order sum as strings and surgeryId as an int.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class MyYyssDetail implements Serializable{

    public String creatTime;
    public String departmentsName;
    public String hospitalName;
    public String orderNumber;
    public String orderSum;
    public int surgeryId;
    public String trueName;
}
