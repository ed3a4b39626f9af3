/*
 * Public-field case record joining patient details, the doctor's profile, text history and images.
 * Images are held three ways: a list of strings, single image strings, and two lists of
 * ImagesUploadBean. All ids and age are boxed Integer, so absent values stay null instead of 0,
 * and unboxing them throws NullPointerException.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class MedicalRecord implements Serializable{

    /**
     * 医生ID
     */
    public Integer doctorId;


    /**
     * 性别
     */
    public String gender;

    /**
     * 医疗记录ID
     */
    public Integer medicalRecordsId;

    /**
     * 主诉
     */
    public String primaryDiagnosis;

    /**
     * 用户Id
     */
    public Integer userId;


    /**
     * 现病史
     */
    public String symptoms;

    /**
     * 姓名
     */
    public String name;

    /**
     * 医生名称
     */
    public String doctorName;

    /**
     * 文章配图
     */
    public List<String> images;

    /**
     * 医院名称
     */
    public String hospitalName;

    /**
     * 科室名称
     */
    public String departmentsName;

    /**
     *专业头衔
     */
    public String positionalTitlesName;

    /**
     * 头像
     */
    public String thumbnailIcon;

    /**
     * 患者电话
     */
    public String mobile;

    /**
     * 年龄
     */
    public Integer age;

    /**
     * 创建时间
     */
    public String creatTime;

    /**
     * 是否结束会话
     */
    public String isEndConsultation;

    /**
     *主文章配图字段
     */
    public String image;

    /**
     * 病例描述
     */
    public String description;

    /**
     * 第一次转诊医生Id
     */

    public Integer startDoctorId;

    /**
     *辅助文章配图字段
     */


    public String auxiliaryImage;

    /**
     * 上一次问诊记录
     */

    public String initialConsultation;

    /**
     * A single string separate from the medicalImagess list below, and nothing here keeps the two
     * consistent.
     */
    public String medicalImages;

    public List<ImagesUploadBean> medicalImagess;

    public List<ImagesUploadBean> auxiliaryImages;

    /**
     * 单病种id
     */
    public Integer singleId;

    /**
     * 病例类型
     */
    public Integer diagnosisType;
}
