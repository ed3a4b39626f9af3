/*
 * Holds three strings, rduId, amount and project, and does not implement Serializable.
 */
package com.obdavia.core.bean;

public class PayInterface {
    public String rduId;
    public String orderSum;//fee: 金额
    public String project;
}
