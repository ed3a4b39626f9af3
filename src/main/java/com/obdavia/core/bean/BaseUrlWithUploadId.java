/*
 * Pairs an upload id with the base URL for the upload; the constructor sets both, but the fields
 * stay public and writable.
 */
package com.obdavia.core.bean;

public class BaseUrlWithUploadId {
    public String uploadId;
    public String baseUrl;//上传需要的baseUrl

    public BaseUrlWithUploadId(String uploadId, String baseUrl) {
        this.uploadId = uploadId;
        this.baseUrl = baseUrl;
    }
}
