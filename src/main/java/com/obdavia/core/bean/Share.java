/*
 * Serializable share record with public title, summary, link, image and creation time; showFlag
 * and slideid are ints that stay 0 until set.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Share implements Serializable {

    public String title;

    public String summary;

    public String url;

    public int showFlag;
    public String image;
    public int slideid;
    public String createTime;
}
