/*
 * Serializable pair of an IM token and its user id as public strings.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class RongToken implements Serializable{
    public String imToken;
    public String imUserId;
}
