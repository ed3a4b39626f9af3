/*
 * Leaf entry under DrugClassify's child list, holding a classification id, a name and drugclass,
 * all as strings with plain accessors and no validation.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Drug_Disease implements Serializable{
    /**
     * classifyId : 104
     * name : 急性肾盂肾炎
     * drugclass : 7
     */


    private String classifyId;
    private String name;
    private String drugclass;

    public String getDrugclass() {
        return drugclass;
    }

    public void setDrugclass(String drugclass) {
        this.drugclass = drugclass;
    }

    /**
     * getLassifyId and setLassifyId read and write the classifyId field.
     */
    public String getLassifyId() {
        return classifyId;
    }

    public void setLassifyId(String lassifyId) {
        this.classifyId = lassifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
