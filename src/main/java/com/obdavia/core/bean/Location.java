package com.obdavia.core.bean;

import java.io.Serializable;

public class Location implements Serializable{
//    city : 北京市
//    district : 丰台区
//    province : 北京市
    public String province;
    public String city;
    public String district;
}
