/*
 * Plain mutable bean for one row of the BANNER table. BannerDao builds it through the
 * five-argument constructor and reads or refills it through the accessors.
 */
package com.obdavia.core.bean;

/**
 * Home page banner. id is the local row key.
 */
public class Banner {
    /**
     * BannerDao sets this to the new row id after an insert, and hasKey reports no key while it is
     * null.
     */
    private Long id;
    private String title;
    private String url;
    private String image;
    /**
     * Kept as text exactly as given; neither this class nor BannerDao parses it as a date.
     */
    private String createTime;

    public Banner() {
    }

    public Banner(Long id, String title, String url, String image, String createTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.image = image;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
