package com.obdavia.patient.eventbus;

/**
 * Posted when the H5 circle screen goes back; MainActivity then returns to the index tab.
 */
public class CircleBackBean {
}
