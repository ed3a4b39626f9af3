package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Area;

/**
 * Area picked in the find tab filter.
 */
public class AreaEvent {
    private Area area;

    public AreaEvent(Area area) {
        this.area = area;
    }

    public Area getArea() {
        return area;
    }
}
