/*
 * Wraps a payment state as one primitive int, which reads 0 when unset.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class PayBackState implements Serializable {

    /**
     * state : 支付状态
     */


    public int state;

}
