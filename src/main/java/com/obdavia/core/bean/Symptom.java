/*
 * Serializable symptom group made of a name, a parts id and a list of Symptom_Disease children,
 * each behind a plain getter and setter. The list is stored and returned as the same reference, so
 * changes made through one caller are seen by all.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class Symptom implements Serializable{

	private String name;
	private int partsId;
	private List<Symptom_Disease> childList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPartsId() {
		return partsId;
	}
	public void setPartsId(int partsId) {
		this.partsId = partsId;
	}
	public List<Symptom_Disease> getChildList() {
		return childList;
	}
	public void setChildList(List<Symptom_Disease> childList) {
		this.childList = childList;
	}

}
