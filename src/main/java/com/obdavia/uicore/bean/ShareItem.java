package com.obdavia.uicore.bean;

/**
 * 分享弹框中的一项：图标和文字
 */
public class ShareItem {
    /**
     * Drawable resource of the icon.
     */
    public int icon;
    public String text;
}
