/*
 * Serializable wrapper around a single int caId, defaulting to zero.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class CaIdBean implements Serializable {
    public int caId;
}
