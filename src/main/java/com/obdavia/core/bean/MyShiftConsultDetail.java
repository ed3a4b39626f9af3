/*
 * Detail of one referral order, with hospital, contact and order fields plus a list of ListBean
 * name and price pairs.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class MyShiftConsultDetail implements Serializable{

    public String hospitalId;
    public String hospitalName;
    public String name;
    public String orderNumber;
    public String orderSum;
    public String referralTime;
    public int rpId;
    public String telephone;
    /**
     * name : 名字
     * price : 99
     */

    public List<ListBean> list;

    /**
     * Nested line item whose price is kept as a string.
     */
    public static class ListBean implements Serializable {
        public String name;
        public String price;
    }
}
