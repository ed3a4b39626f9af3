package com.obdavia.patient.eventbus;

/**
 * Posted when the bank web payment page closes.
 */
public class JhPayEvent {
}
