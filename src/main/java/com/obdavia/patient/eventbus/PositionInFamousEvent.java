package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Position;

/**
 * Positional title picked in the famous doctor filter.
 */
public class PositionInFamousEvent {
    private Position position;

    public PositionInFamousEvent(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }
}
