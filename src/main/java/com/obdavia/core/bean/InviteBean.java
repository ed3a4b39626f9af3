/*
 * One invite entry holding a time, a doctor boolean, a phone and a name.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class InviteBean implements Serializable {

    public String inviteTime;
    public boolean isDoctor;
    public String mobile;
    public String trueName;

}
