/*
 * Plain Serializable bean for one medical record entry, set through the seven-argument constructor
 * or the setters. Apart from id and medicalRecordsId, every field is a String, so no conversion
 * happens here.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Entry of the medical record list. id is the local row key.
 */
public class MedicalListItem implements Serializable {
    private Long id;
    /**
     * Boxed Integer, so an entry without a record id holds null, and unboxing that null throws
     * NullPointerException.
     */
    private Integer medicalRecordsId;
    private String isCurrent;
    private String name;
    private String mobile;
    private String gender;
    /**
     * Held as text, so any arithmetic on the age first needs a parse, and the parse fails on a
     * non-numeric string.
     */
    private String age;

    public MedicalListItem() {
    }

    /**
     * Arguments follow field order. isCurrent, name, mobile, gender and age are all Strings, so
     * swapping two of them compiles without any error.
     */
    public MedicalListItem(Long id, Integer medicalRecordsId, String isCurrent, String name, String mobile, String gender, String age) {
        this.id = id;
        this.medicalRecordsId = medicalRecordsId;
        this.isCurrent = isCurrent;
        this.name = name;
        this.mobile = mobile;
        this.gender = gender;
        this.age = age;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMedicalRecordsId() {
        return medicalRecordsId;
    }

    public void setMedicalRecordsId(Integer medicalRecordsId) {
        this.medicalRecordsId = medicalRecordsId;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
