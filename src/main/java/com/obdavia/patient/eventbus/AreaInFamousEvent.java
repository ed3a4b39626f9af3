package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Area;

/**
 * Area picked in the famous doctor filter.
 */
public class AreaInFamousEvent {
    private Area area;

    public AreaInFamousEvent(Area area) {
        this.area = area;
    }

    public Area getArea() {
        return area;
    }
}
