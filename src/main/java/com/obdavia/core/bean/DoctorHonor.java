package com.obdavia.core.bean;

import java.io.Serializable;

public class DoctorHonor implements Serializable{


    /**
     * creatTime : 2016-2-3 0:00:00
     * doctorId : 1000
     * experience : testtest
     * honorId : 1
     * honorResults : testtest
     * reasons : testtest
     * skilled : testtest
     */

    public String creatTime;
    /**
     * doctorId and honorId are primitive ints and read as 0 when never assigned.
     */
    public int doctorId;
    public String experience;
    public int honorId;
    public String honorResults;
    public String reasons;
    public String skilled;
}
