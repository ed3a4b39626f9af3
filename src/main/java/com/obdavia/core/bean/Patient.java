/*
 * Patient account and profile record that keeps session and messaging tokens alongside profile
 * data. Numeric fields are boxed (Integer, plus Double for weight), so unknown values stay null.
 * Coordinates and birthday are strings that need parsing. Gender is an Integer here, unlike the
 * String gender in MedicalRecord and ImproveMedicalInfo.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Patient implements Serializable {

    /**
     * Id
     */
    public Integer userId;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 手机类型
     */
    public Integer mobileType;

    /**
     * TOKEN
     */
    public String token;

    /**
     * 姓名
     */
    public String name;

    /**
     * 真实姓名
     */
    public String trueName;
    /**
     * 性别
     */
    public Integer gender;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 年龄
     */
    public Integer age;
    /**
     * 地址
     */
    public String address;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 纬度
     */
    public String latitude;

    /**
     * 头像图片Url
     */
    public String userIcon;
    /**
     * 微信头像URL
     */
    public String thumbnailIcon;

    /**
     * 状态
     */
    public Integer status;

    /**
     * im用户id
     */
    public String imUserId;

    /**
     * im token
     */
    public String imToken;

    /**
     * 用户名
     */
    public String dxyy;

    /**
     * 会员id
     */
    public Integer membershipId;

    /**
     * 身高
     */
    public Integer height;

    /**
     * 体重
     */
    public Double weight;
    /**
     * 活跃时间
     */
    public Integer activityTime;

    /**
     * 邮箱
     */
    public String email;


}
