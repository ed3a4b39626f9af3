/*
 * Serializable wrapper around a single comment id kept as a string.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class CommentsIdBean implements Serializable {
    public String commentsId;

}
