package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Star levels are Strings. evaluateDoctorId is set when an existing evaluation is being changed.
 */
public class Comment implements Serializable {

    public String doctorId;//	医生ID
    public String doctorStarLevel;//	 医生服务星级
    public String hospitalId;//	 医院ID
    public String hospitalStarLevel;//	 医院就诊环境星级
    public String dxyyStarLevel;//	平台星级

    public String userId;//	 用户ID
    public String info;//评价信息
    public String evaluateDoctorId; //评价或修改评价的id
    public String experienceProject;//体验项目
}
