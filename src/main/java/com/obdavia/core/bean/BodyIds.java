/*
 * Serializable set of eight int ids, one per body region, each read and written through its own
 * plain getter and setter.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class BodyIds implements Serializable{

    /**
     * Every field starts at 0 until its setter runs, so a 0 id cannot be told apart from one that
     * was never set.
     */
    private int belly;
    private int chest;
    private int head;
    private int lowerLimbs;
    /**
     * Male and female genital regions get separate ids here rather than one shared field.
     */
    private int maleGenitals;
    private int neck;
    private int upperLimb;
    private int womanGenitals;

    public int getBelly() {
        return belly;
    }

    public void setBelly(int belly) {
        this.belly = belly;
    }

    public int getChest() {
        return chest;
    }

    public void setChest(int chest) {
        this.chest = chest;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getLowerLimbs() {
        return lowerLimbs;
    }

    public void setLowerLimbs(int lowerLimbs) {
        this.lowerLimbs = lowerLimbs;
    }

    public int getMaleGenitals() {
        return maleGenitals;
    }

    public void setMaleGenitals(int maleGenitals) {
        this.maleGenitals = maleGenitals;
    }

    public int getNeck() {
        return neck;
    }

    public void setNeck(int neck) {
        this.neck = neck;
    }

    public int getUpperLimb() {
        return upperLimb;
    }

    public void setUpperLimb(int upperLimb) {
        this.upperLimb = upperLimb;
    }

    public int getWomanGenitals() {
        return womanGenitals;
    }

    public void setWomanGenitals(int womanGenitals) {
        this.womanGenitals = womanGenitals;
    }
}
