/*
 * Selectable position entry with two ids, a name and a selection Boolean, behind plain accessors
 * and three constructors. All fields are boxed, so getIsSelcted returns null after the no-arg or
 * id-only constructor, and testing that result directly in an if throws NullPointerException.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Position implements Serializable{
    private Long id;
    private Integer positionaltitlesId;
    private String name;
    private Boolean isSelcted;

    public Position() {
    }

    public Position(Long id) {
        this.id = id;
    }

    /**
     * Sets all four fields in argument order.
     */
    public Position(Long id, Integer positionaltitlesId, String name, Boolean isSelcted) {
        this.id = id;
        this.positionaltitlesId = positionaltitlesId;
        this.name = name;
        this.isSelcted = isSelcted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPositionaltitlesId() {
        return positionaltitlesId;
    }

    public void setPositionaltitlesId(Integer positionaltitlesId) {
        this.positionaltitlesId = positionaltitlesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsSelcted() {
        return isSelcted;
    }

    public void setIsSelcted(Boolean isSelcted) {
        this.isSelcted = isSelcted;
    }
}
