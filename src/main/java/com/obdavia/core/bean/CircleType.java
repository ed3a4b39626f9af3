/*
 * Serializable circle category with name, image, digest and default flag; ccId is an int while
 * ucId is a string.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class CircleType implements Serializable {

    public String name;
    public String image;
    public String digest;
    public String isDefault; //是否显示默认
    public int ccId;
    public String ucId;

}
