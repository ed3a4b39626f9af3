/*
 * Serializable department node in a tree: parentId points at the parent category and hasChildren
 * marks nodes with children. Every field is a boxed type, so any of them can be null, and a plain
 * getter and setter gives access to each one. Three constructors fill all fields, only id, or
 * none.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Department implements Serializable {
    /**
     * Local id, separate from departmentsId, the platform id; the Department(Long) constructor
     * sets only this one.
     */
    private Long id;

    private Integer departmentsId; //平台id
    private Integer hasChildren; //是否有子项
    private String image; //图片
    private String name; //子分类名称
    private Integer isDisplay; //是否展示
    private Integer parentId; //父类别id
    /**
     * Boolean rather than boolean, so null stays distinct from false; unboxing getIsSelcted()
     * while it is null throws a NullPointerException.
     */
    private Boolean isSelcted;

    /**
     * Copies each argument into its field as given, with no checks, so nulls pass straight
     * through.
     */
    public Department(Long id, Integer departmentsId, Integer hasChildren,
                      String image, String name, Integer isDisplay, Integer parentId,
                      Boolean isSelcted) {
        this.id = id;
        this.departmentsId = departmentsId;
        this.hasChildren = hasChildren;
        this.image = image;
        this.name = name;
        this.isDisplay = isDisplay;
        this.parentId = parentId;
        this.isSelcted = isSelcted;
    }

    /**
     * Leaves every field null.
     */
    public Department() {
    }

    /**
     * Sets only id; all other fields stay null until their setters run.
     */
    public Department(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDepartmentsId() {
        return this.departmentsId;
    }

    public void setDepartmentsId(Integer departmentsId) {
        this.departmentsId = departmentsId;
    }

    public Integer getHasChildren() {
        return this.hasChildren;
    }

    public void setHasChildren(Integer hasChildren) {
        this.hasChildren = hasChildren;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsDisplay() {
        return this.isDisplay;
    }

    public void setIsDisplay(Integer isDisplay) {
        this.isDisplay = isDisplay;
    }

    public Integer getParentId() {
        return this.parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Boolean getIsSelcted() {
        return this.isSelcted;
    }

    public void setIsSelcted(Boolean isSelcted) {
        this.isSelcted = isSelcted;
    }
}
