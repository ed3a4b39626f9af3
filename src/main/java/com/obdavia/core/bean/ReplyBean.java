/*
 * Holds one reply record as public strings with no behaviour, so callers read and set the fields
 * directly.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable{
	/** 留言评论信息userName,creatTime,doctorName,mobile,content
	 *
	 */
	public String userName;
	public String creatTime;
	public String doctorName;
	public String mobile;
	public String content;
	public String isAnonymous;//是否匿名0不匿名，1匿名


}
