/*
 * Serializable service option holding a period id, a price as text, a name and a selection flag.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ShiftConsultService implements Serializable {

	public int rstId;//服务周期id
	public String price;

	public String name;
	public boolean isChecked;
}
