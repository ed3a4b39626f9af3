package com.obdavia.patient.eventbus;

/**
 * The doctor role the find list is filtered by.
 */
public class DoctorRole {
    private int role;

    public DoctorRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
