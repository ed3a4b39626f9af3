/*
 * Serializable flag telling whether interrogation is open, false by default.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ConsultOrNot implements Serializable {

    public boolean isOpenInterrogation;
}
