/*
 * Plain Serializable bean holding a local id, a category id and a category name. Unlike most of
 * the other beans here, its categoryId is a String rather than an Integer.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * Category of the news list. id is the local row key.
 */
public class InfoCategory implements Serializable {
    /**
     * Boxed, so an entity without a key holds null here.
     */
    private Long id;
    private String categoryId;
    private String categoryName;

    public InfoCategory() {
    }

    public InfoCategory(Long id, String categoryId, String categoryName) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
