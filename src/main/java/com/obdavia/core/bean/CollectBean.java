package com.obdavia.core.bean;

import com.obdavia.uicore.annotation.IdentifierField;
import com.obdavia.uicore.annotation.SensitiveField;

import java.io.Serializable;

/**
 * Every field is marked as either an identifier or sensitive. Keep that marking when adding or
 * renaming fields.
 */
public class CollectBean implements Serializable {
    /**
     * caId : ID
     * title : 标题
     * content : 内容
     * userId : 用户ID
     * trueName : 真实姓名
     * thumbnailIcon : 缩略头像
     * creatTime : 创建时间
     * doctorId : 医生ID
     * doctorTrueName : 医生真实姓名
     * doctorThumbnailIcon : 医生缩略头像
     */
    @IdentifierField
    public String caId;
    @SensitiveField
    public String title;
    @SensitiveField
    public String content;
    @IdentifierField
    public String userId;
    @SensitiveField
    public String trueName;
    @SensitiveField
    public String mobile;
    @SensitiveField
    public String thumbnailIcon;
    @SensitiveField
    public String creatTime;
    @IdentifierField
    public String doctorId;
    @SensitiveField
    public String doctorTrueName;
    @SensitiveField
    public String doctorMobile;
    @SensitiveField
    public String doctorThumbnailIcon;
}
