/*
 * Serializable description of an app update: version code, download URL, update notes, app name
 * and mandatory flag, all strings.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ApkUpdate implements Serializable {
    public String name;
    public String code;//		安卓手机版本号
    public String url;//		新app地址
    public String content;//		更新内容
    public String appName;//		最新app名称
    public String mandatory;//      是否强制更新
}
