/*
 * Holds a phone string and a workTime string, and does not implement Serializable.
 */
package com.obdavia.core.bean;

public class KeFu {
    public String phone;
    public String workTime;
}
