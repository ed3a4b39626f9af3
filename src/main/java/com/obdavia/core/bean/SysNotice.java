/*
 * Plain mutable bean for one system notice, built through the five-argument constructor or filled
 * through the setters.
 */
package com.obdavia.core.bean;

/**
 * System notice. id is the local row key.
 */
public class SysNotice {
    private Long id;
    /**
     * Boxed Integer, so it may be null; unboxing a null throws NullPointerException.
     */
    private Integer noticeId;
    private String title;
    private String content;
    /**
     * Kept as text as given. The field and its getCreatTime and setCreatTime accessors share this
     * spelling, so renaming one means renaming the others.
     */
    private String creatTime;

    public SysNotice() {
    }

    public SysNotice(Long id, Integer noticeId, String title, String content, String creatTime) {
        this.id = id;
        this.noticeId = noticeId;
        this.title = title;
        this.content = content;
        this.creatTime = creatTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Integer noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
