/*
 * Plain mutable bean for one news article, with nine fields set together through the constructor
 * or one by one through the setters. Every field except id and isIndex is a String, including
 * articleId and createDate, so nothing is parsed here.
 */
package com.obdavia.core.bean;

/**
 * News article. id is the local row key; isIndex (home page item) is set on the client only.
 */
public class InfoListItem {
    private Long id;
    private String articleId;
    private String articleTitle;
    private String digest;
    private String categoryName;
    private String createDate;
    private String image;
    private String url;
    /**
     * Primitive boolean, unlike the boxed flags in Area and Coupon. It defaults to false and can
     * never be null, so a missing value reads as false.
     */
    private boolean isIndex;

    public InfoListItem() {
    }

    /**
     * Arguments follow field order, with id first and isIndex last. Seven of them are Strings, so
     * swapping two of those still compiles; keep the order.
     */
    public InfoListItem(Long id, String articleId, String articleTitle, String digest, String categoryName, String createDate, String image, String url, boolean isIndex) {
        this.id = id;
        this.articleId = articleId;
        this.articleTitle = articleTitle;
        this.digest = digest;
        this.categoryName = categoryName;
        this.createDate = createDate;
        this.image = image;
        this.url = url;
        this.isIndex = isIndex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Named getIsIndex rather than isIsIndex, which matches the setter below and the getIs
     * accessors of the other beans.
     */
    public boolean getIsIndex() {
        return isIndex;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }
}
