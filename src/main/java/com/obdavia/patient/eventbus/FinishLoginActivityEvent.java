package com.obdavia.patient.eventbus;

/**
 * Posted after registering or resetting the password; LoginActivity finishes on it.
 */
public class FinishLoginActivityEvent {
}
