/*
 * One classification with an id, a name and a child list of Drug_Disease entries, matching the
 * nested array in the sample comment.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class DrugClassify implements Serializable{

    /**
     * userId : 1200
     * classifyId : 1
     * name : 泌尿系细菌感染
     * childList : [{"classifyId":"104","name":"急性肾盂肾炎","drugclass":"7"}]
     */

    private String classifyId;
    private String name;
    private List<Drug_Disease> childList;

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

    /**
     * Returns the childList field itself, so changes the caller makes to the list show up in this
     * object.
     */
    public List<Drug_Disease> getDrug_diseases() {
        return childList;
    }

    public void setDrug_diseases(List<Drug_Disease> childList) {
        this.childList = childList;
    }
}
