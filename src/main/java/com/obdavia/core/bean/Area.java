/*
 * Holds one row of the AREA table as a plain mutable bean. AreaDao creates instances through the
 * six-argument constructor, refills existing ones through the setters and reads the getters when
 * binding statement parameters.
 */
package com.obdavia.core.bean;

/**
 * Area of the region picker. id is the local row key; isSelcted is set on the client only.
 */
public class Area {
    /**
     * AreaDao.updateKeyAfterInsert writes the new row id here after an insert, and hasKey treats a
     * null here as having no key.
     */
    private Long id;
    /**
     * Stored in a UNIQUE column, so the table never holds two rows with the same areaId.
     */
    private Integer areaId;
    private String areaName;
    private String areaCode;
    private Integer parentId;
    private Boolean isSelcted;

    public Area() {
    }

    public Area(Long id, Integer areaId, String areaName, String areaCode, Integer parentId, Boolean isSelcted) {
        this.id = id;
        this.areaId = areaId;
        this.areaName = areaName;
        this.areaCode = areaCode;
        this.parentId = parentId;
        this.isSelcted = isSelcted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Boolean getIsSelcted() {
        return isSelcted;
    }

    public void setIsSelcted(Boolean isSelcted) {
        this.isSelcted = isSelcted;
    }
}
