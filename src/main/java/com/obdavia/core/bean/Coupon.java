/*
 * Plain mutable bean for one row of the COUPON table. CouponDao fills it through the six-argument
 * constructor or the setters and reads it through the getters. Because it implements Serializable,
 * a whole coupon can go through Java serialization.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Coupon of the user. id is the local row key; isChecked is set on the client only.
 */
public class Coupon implements Serializable {
    private Long id;
    /**
     * Stored in a UNIQUE column, so the table holds at most one row per couponId.
     */
    private Integer couponId;
    private Integer couponSum;
    private String couponEndTime;
    private String state;
    /**
     * Boxed Boolean, so null is kept apart from false. CouponDao stores null as SQL NULL and
     * stores true and false as 1 and 0.
     */
    private Boolean isChecked;

    public Coupon() {
    }

    public Coupon(Long id, Integer couponId, Integer couponSum, String couponEndTime, String state, Boolean isChecked) {
        this.id = id;
        this.couponId = couponId;
        this.couponSum = couponSum;
        this.couponEndTime = couponEndTime;
        this.state = state;
        this.isChecked = isChecked;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public Integer getCouponSum() {
        return couponSum;
    }

    public void setCouponSum(Integer couponSum) {
        this.couponSum = couponSum;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }
}
