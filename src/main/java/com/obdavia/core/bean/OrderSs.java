/*
 * Doctor profile entry with the surgery price held as a string and doctorId as a primitive int.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class OrderSs implements Serializable {

    public String departmentsName;
    public int doctorId;
    public String hospitalName;
    public String positionalTitlesName;
    public String skilled;
    public String surgeryPrice;
    public String thumbnailIcon;
    public String trueName;

}
