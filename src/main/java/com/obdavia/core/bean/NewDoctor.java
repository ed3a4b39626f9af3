/*
 * Doctor entry with profile strings and five primitive ints (doctorUserId, request, source, state
 * and userId), each defaulting to 0.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class NewDoctor implements Serializable{

    public String departmentsName;
    public int doctorUserId;
    public String hospitalName;
    public String mobile;
    public String positionalTitlesName;
    public int request;
    public int source;
    public int state;
    public String thumbnailIcon;
    public String trueName;
    public int userId;

}
