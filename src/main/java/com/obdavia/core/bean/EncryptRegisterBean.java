/*
 * Holds a single public identifying string and nothing else.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class EncryptRegisterBean implements Serializable {

    public String identifying;

}
