/*
 * Holds two icon strings, userIcon and thumbnailIcon.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Portrait implements Serializable{

    public String userIcon;
    public String thumbnailIcon;

}
