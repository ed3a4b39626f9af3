/*
 * Plain mutable bean that pairs a versionId with a version number and a needUpdate flag. It is set
 * through the four-argument constructor or the setters.
 */
package com.obdavia.core.bean;

/**
 * Version of a cached dictionary. id is the local row key; needUpdate is set on the client only.
 */
public class DbVersion {
    private Long id;
    private Integer versionId;
    private Integer version;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing a null throws
     * NullPointerException.
     */
    private Boolean needUpdate;

    public DbVersion() {
    }

    public DbVersion(Long id, Integer versionId, Integer version, Boolean needUpdate) {
        this.id = id;
        this.versionId = versionId;
        this.version = version;
        this.needUpdate = needUpdate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
