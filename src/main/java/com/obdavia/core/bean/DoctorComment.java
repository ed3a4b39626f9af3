/*
 * Public-field record of one evaluation: times, text, reply, contact, icon, three star levels held
 * as strings, and a list of uploaded image entries.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorComment implements Serializable{

    public String EvaluationTime;
    public String creatTime;
    public String hospitalName;
    public String info;
    public String mobile;
    public String revert;
    public String revertTime;
    public String thumbnailIcon;
    public String hospitalStarLevel;
    public String doctorStarLevel;
    public String dxyyStarLevel;
    public String experienceProject;

    public List<ImagesUploadBean> evaluationList;
}
