/*
 * Follow-relation record whose public fields are all strings, each tagged with either
 * SensitiveField or IdentifierField.
 */
package com.obdavia.core.bean;

import com.obdavia.uicore.annotation.SensitiveField;
import com.obdavia.uicore.annotation.IdentifierField;

import java.io.Serializable;

public class FocusBean implements Serializable{


    @SensitiveField
    public String trueName;

    /**
     * Only the two id fields, doctorId and userId, carry IdentifierField, and the other nine
     * fields carry SensitiveField.
     */
    @IdentifierField
    public String doctorId;

    @SensitiveField
    public String doctorThumbnailIcon;

    @SensitiveField
    public String mobile;

    @SensitiveField
    public String doctorName;

    @SensitiveField
    public String hospitalName;

    @SensitiveField
    public String thumbnailIcon;

    @SensitiveField
    public String departmentsName;

    @SensitiveField
    public String introduction;

    @SensitiveField
    public String positionaltitlesName;

    @IdentifierField
    public String userId;//用户id
}
