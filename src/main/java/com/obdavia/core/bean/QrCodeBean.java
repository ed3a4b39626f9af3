/*
 * Holds phone, icon, name and url strings.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class QrCodeBean implements Serializable {

    public String mobile;
    public String thumbnailIcon;
    public String trueName;
    public String url;

}
