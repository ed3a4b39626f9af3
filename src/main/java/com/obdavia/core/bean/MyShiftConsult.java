/*
 * One row holding a name, referral time, rpId and telephone.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class MyShiftConsult implements Serializable{

    public String name;
    public String referralTime;
    public int rpId;
    public String telephone;

}
