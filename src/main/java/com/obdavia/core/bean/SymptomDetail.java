/*
 * Serializable detail record for one symptom, with eight text sections kept as private strings.
 * Field names use underscores, and each accessor copies its field's spelling exactly, as in
 * getDubordinate_department, so renaming a field means renaming its getter and setter too.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class SymptomDetail implements Serializable {
/*differential_diagnosis:鉴别诊断；diseased_part:病变部位；dubordinate_department:所属科室；
        *inspect:检查；prevention:预防；reason:病因；related_diseases:相关疾病；symptom_name:症状名称
        * */
	private String differential_diagnosis;
	private String diseased_part;

	private String dubordinate_department;
	private String inspect;
	private String prevention;
	private String reason;

	private String related_diseases;
	private String symptom_name;

	/**
	 * Each getter returns the stored string as is, and each setter overwrites it with no trimming
	 * or null check, so a section that was never set reads as null.
	 */
	public String getDifferential_diagnosis() {
		return differential_diagnosis;
	}

	public void setDifferential_diagnosis(String differential_diagnosis) {
		this.differential_diagnosis = differential_diagnosis;
	}

	public String getDiseased_part() {
		return diseased_part;
	}

	public void setDiseased_part(String diseased_part) {
		this.diseased_part = diseased_part;
	}

	public String getDubordinate_department() {
		return dubordinate_department;
	}

	public void setDubordinate_department(String dubordinate_department) {
		this.dubordinate_department = dubordinate_department;
	}

	public String getInspect() {
		return inspect;
	}

	public void setInspect(String inspect) {
		this.inspect = inspect;
	}

	public String getPrevention() {
		return prevention;
	}

	public void setPrevention(String prevention) {
		this.prevention = prevention;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRelated_diseases() {
		return related_diseases;
	}

	public void setRelated_diseases(String related_diseases) {
		this.related_diseases = related_diseases;
	}

	public String getSymptom_name() {
		return symptom_name;
	}

	public void setSymptom_name(String symptom_name) {
		this.symptom_name = symptom_name;
	}
}
