package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * audit fields are filled only when review fails. evaluationList may be null.
 */
public class CommentDetail implements Serializable {

    /**
     * doctorStarLevel : 医生服务星级
     * hospitalStarLevel : 就诊环境星级
     * dxyyStarLevel : 平台服务星级
     * experienceProject : 体验项目
     * info : 评价信息
     * EvaluationTime : 评价时间
     * mobile : 手机号码
     * thumbnailIcon : 用户头像
     * evaluationId : 评价id
     * revertTime : 回复的时间
     * revert : 回复的内容
     */

    public String doctorStarLevel;
    public String hospitalStarLevel;
    public String dxyyStarLevel;
    public String experienceProject;
    public String info;
    /**
     * Capitalised unlike its neighbours; keep the spelling when referencing it.
     */
    public String EvaluationTime;
    public String mobile;
    public String thumbnailIcon;
    public String evaluationId;
    public String revertTime;
    public String creatTime;
    public String revert;

    public String auditInfo;//审核信息。如果审核不通过，会有相关信息
    public String auditRevert;//审核回复。如果审核不通过，会有相关回复信息
    public List<ImagesUploadBean> evaluationList;
}
