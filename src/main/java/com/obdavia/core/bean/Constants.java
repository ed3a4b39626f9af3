/*
 * Shared string constants for the request authorization code and the WeChat app id.
 */
package com.obdavia.core.bean;

public interface Constants {
    String AUTHORIZATION = "YOUR_AUTHORIZATION_KEY";//授权码
    String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
