/*
 * Serializable forum user record of public strings. doctorId and userId are marked
 * IdentifierField, the avatar, name, hospital, department, title and mobile fields are marked
 * SensitiveField, and beDoctorId and beUserId have no annotation, so any processing driven by
 * those annotations passes them over.
 */
package com.obdavia.core.bean;

import com.obdavia.uicore.annotation.IdentifierField;
import com.obdavia.uicore.annotation.SensitiveField;

import java.io.Serializable;

public class UserBbsBean implements Serializable {

    public
    @IdentifierField
    String doctorId;//医生id或者用户id
    public
    @IdentifierField
    String userId;//医生id或者用户id
    public
    @SensitiveField
    String thumbnailIcon;
    public
    @SensitiveField
    String trueName;
    public
    @SensitiveField
    String hospitalName;
    public
    @SensitiveField
    String departmentsName;
    public
    @SensitiveField
    String positionaltitlesName;
    public
    @SensitiveField
    String mobile;

    public String beDoctorId;//被医生id
    public String beUserId;
}
