package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Department;

/**
 * Department picked in the find tab filter.
 */
public class DepartmentEvent {
    private Department department;

    public DepartmentEvent(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }
}
