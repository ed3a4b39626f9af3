/*
 * Summary of one doctor for a list, with a primitive int id and coordinates kept as strings.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class MyDoctor implements Serializable {

    public String departmentsName;
    public int doctorId;
    public String hospitalName;
    public String latitude;
    public String longitude;
    public String positionaltitlesName;
    public String thumbnailIcon;
    public String trueName;


}
