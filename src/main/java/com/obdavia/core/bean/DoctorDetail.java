/*
 * Public-field profile of one doctor, with workplace, title, chat credentials, experience and
 * honours text, and three prices held as strings. doctorId is a primitive int, so it reads 0
 * rather than null when it is absent.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

/**
 *
 * 专家描述
 */

public class DoctorDetail implements Serializable {

    public String departmentsName;
    public int doctorId;
    public String experience;
    public String honorResults;
    public String hospitalName;
    public String imToken;
    public String imUserId;
    public String isUserChat;
    public String positionalTitlesName;
    public String reasons;
    public String skilled;
    public String thumbnailIcon;
    public String trueName;
    public String visitPrice;
    public String triagePrice;
    public String directPrice;

    public String status;
    public String state;

}
