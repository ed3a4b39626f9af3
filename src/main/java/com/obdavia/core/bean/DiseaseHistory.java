/*
 * Serializable patient history: past, family, personal and current disease notes as strings, plus
 * an int record id.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class DiseaseHistory implements Serializable {

    public String pastDisease;
    public String familyDisease;
    public int patientHistoryId;
    public String personalDisease;
    public String nowDisease;
}
