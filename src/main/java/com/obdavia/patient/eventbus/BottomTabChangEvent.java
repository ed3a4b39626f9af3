package com.obdavia.patient.eventbus;

/**
 * Asks MainActivity to open the find tab on the given page (0 experts, 1 doctors).
 */
public class BottomTabChangEvent {
    private int position;

    public BottomTabChangEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
