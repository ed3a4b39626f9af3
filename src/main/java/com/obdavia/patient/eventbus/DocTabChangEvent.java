package com.obdavia.patient.eventbus;

/**
 * Asks FindFragment to show the page at the given position (0 experts, 1 doctors).
 */
public class DocTabChangEvent {
    private int position;

    public DocTabChangEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
