package com.obdavia.patient.eventbus;

/**
 * Asks the index page parts (banner, information, recommended doctors) to reload.
 */
public class IndexRefreshEvent {
}
