/*
 * Carries one prompt text string and nothing else.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class PrompInfoBean implements Serializable{


    /**
     * promptInfo
     * 化验单:前6数字为会诊号,后两位数字为会诊验证码.
     */

    public String promptInfo;

}
