package com.obdavia.patient.eventbus;

/**
 * Posted by an index page part when its reload is over.
 */
public class IndexRefreshCallbackEvent {
}
