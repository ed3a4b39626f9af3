/*
 * Profile summary whose counts and isFocus value are all strings, so callers must parse them
 * before comparing or adding.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class QzProfileBean implements Serializable{

    public String beFocusAmount;
    public String collectAmount;
    public String departmentsName;
    public String focusAmount;
    public String hospitalName;
    public String introduction;
    public String isFocus;
    public String mobile;
    public String positionalTitlesName;
    public String praiseAmount;
    public String thumbnailIcon;
    public String trueName;
}
