package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Counts such as articleAmount and userAmount are Strings and must be parsed before arithmetic.
 */
public class CircleDetailBean implements Serializable {

    public String name;
    /**
     * image : 圈子图片
     * digest : 圈子简介
     * isDefault : 是否显示默认
     */
    public String image;
    public String digest;
    public String articleAmount;//文章数
    public String isDefault;
    public String isAddCircle; //是否加入圈子
    public String userAmount;//用户人数

}
