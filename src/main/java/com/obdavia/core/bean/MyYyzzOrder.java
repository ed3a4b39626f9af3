/*
 * Order row with address, times, doctor id and icon strings, the order sum as text, and rduId as
 * an int.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class MyYyzzOrder implements Serializable {

    public String address;
    public String creatTime;
    public String doctorId;
    public String orderSum;
    public String ordernumber;
    public int rduId;
    public String thumbnailIcon;
    public String time;
    public String trueName;

}
