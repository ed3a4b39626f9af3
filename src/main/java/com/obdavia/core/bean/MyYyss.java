/*
 * List entry with doctor profile fields, a creation time and a primitive int surgeryId.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class MyYyss implements Serializable{

    public String creatTime;
    public String departmentsName;
    public String doctorId;
    public String hospitalName;
    public String positionalTitlesName;
    public int surgeryId;
    public String thumbnailIcon;
    public String trueName;
}
