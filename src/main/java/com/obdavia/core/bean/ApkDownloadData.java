/*
 * Serializable pair holding download progress against its maximum, both ints defaulting to zero.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ApkDownloadData implements Serializable {
    public int progress;//下载进度
    public int max;
}
