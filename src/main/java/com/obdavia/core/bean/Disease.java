/*
 * Disease with a name, the department it belongs to and a list of related entries, each reached
 * through a getter and setter. Unlike most beans beside it, it is not Serializable.
 */
package com.obdavia.core.bean;

import java.util.List;

public class Disease {

    /**
     * name : 疾病名字
     * departmentId : 疾病所属科室
     */

    private String departmentId;
    private List<DiseaseRelation> diseaseRelationList;
    private String name;


    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<DiseaseRelation> getDiseaseRelationList() {
        return diseaseRelationList;
    }

    /**
     * Stores the given list reference as is, with no copy and no null check.
     */
    public void setDiseaseRelationList(List<DiseaseRelation> diseaseRelationList) {
        this.diseaseRelationList = diseaseRelationList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
