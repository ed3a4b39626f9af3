/*
 * Holds one disease name paired with a relation id, both as strings behind plain getters and
 * setters with no checks, so either can be null.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class DiseaseRelation implements Serializable{

    /**
     * disease_name : 前列腺炎
     * relationId : 83
     */

    private String disease_name;
    /**
     * The id is kept as text, so a numeric value such as 83 must be parsed by the caller before
     * any arithmetic.
     */
    private String relationId;

    public String getDisease_name() {
        return disease_name;
    }

    public void setDisease_name(String disease_name) {
        this.disease_name = disease_name;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}
