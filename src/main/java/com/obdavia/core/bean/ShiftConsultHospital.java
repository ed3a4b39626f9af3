/*
 * Serializable hospital entry with a name, an int id and a selection flag that starts false.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ShiftConsultHospital implements Serializable {

	public String name;//医院名称
	public int hospitalId;//医院id
	public boolean isChecked;//选中
}
