/*
 * Serializable symptom entry that pairs an int symptomId, which is 0 until set, with a
 * symptom_name string, both behind plain getters and setters.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Symptom_Disease implements Serializable{
	

	private int symptomId;
	private String symptom_name;
	public int getSymptomId() {
		return symptomId;
	}
	public void setSymptomId(int symptomId) {
		this.symptomId = symptomId;
	}
	public String getSymptom_name() {
		return symptom_name;
	}
	public void setSymptom_name(String symptom_name) {
		this.symptom_name = symptom_name;
	}
	

}
