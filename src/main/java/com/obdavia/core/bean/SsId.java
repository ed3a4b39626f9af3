/*
 * Serializable wrapper that carries a single string id in a public field.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class SsId implements Serializable {

	public String ssId;
}
