/*
 * Activity list entry with an int id and image, time and title strings.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class OrderConsult implements Serializable{

    public int activityId;
    public String image;
    public String time;
    public String title;
}
