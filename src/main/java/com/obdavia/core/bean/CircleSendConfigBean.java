/*
 * Serializable circle posting settings: the id used to edit them plus anonymous collect and
 * comment options.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class CircleSendConfigBean implements Serializable {
    public String setId;// 			用于修改的id
    public String collect;//匿名收藏
    public String comments;//	 	匿名评论

}
