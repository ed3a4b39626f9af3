/*
 * Serializable pair of a service item and an order number string.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ShiftConsult implements Serializable {

	public String payProject;//服务项目
	public String orderNumber;

}
