package com.obdavia.patient.eventbus;

/**
 * Posted when WeChat reports a successful payment.
 */
public class WechatPayOkEvent {
}
