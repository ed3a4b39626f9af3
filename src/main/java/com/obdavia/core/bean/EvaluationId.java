/*
 * Wraps one evaluation id as a public string field.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class EvaluationId implements Serializable{


    /**
     * 评论id
     */
    public String evaluationId;
}
