package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor and user counts are strings; parse them before doing arithmetic.
 */
public class Invite implements Serializable {


    /**
     * doctors
     * 医生数量
     * inviteCode
     * 邀请码
     * list
     * users
     * 用户数量
     */

    public String doctors;
    public String inviteCode;
    public String users;

    public List<InviteBean> list;
}
