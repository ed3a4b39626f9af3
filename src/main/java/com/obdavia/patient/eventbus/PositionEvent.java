package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Position;

/**
 * Positional title picked in the find tab filter.
 */
public class PositionEvent {
    private Position position;

    public PositionEvent(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }
}
