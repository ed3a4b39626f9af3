package com.obdavia.patient.eventbus;

/**
 * Posted when an order changes state. The type is a consult state, 1..4 as the consult pages:
 * 待支付, 会诊中, 已会诊, 会诊历史.
 */
public class OrderEvent {
    private int type;

    public OrderEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
