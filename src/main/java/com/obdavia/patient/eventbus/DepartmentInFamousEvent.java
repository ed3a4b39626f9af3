/*
 * Holder posted on EventBus: the Department is set once in the constructor, stored as given (even
 * if null), and read back through getDepartment.
 */
package com.obdavia.patient.eventbus;

import com.obdavia.core.bean.Department;

/**
 * Department picked in the famous doctor filter.
 */
public class DepartmentInFamousEvent {
    private Department department;

    public DepartmentInFamousEvent(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }
}
