/*
 * Serializable forum post record with public fields for the post, its author, its counters and
 * flags, plus a list of ImagesUploadBean images. caId carries IdentifierField and most other
 * fields carry SensitiveField, while releaseTime, auditorTime, focus and circleList carry neither.
 * The annotations do nothing inside this class; any effect comes from code that reads them.
 */
package com.obdavia.core.bean;

import com.obdavia.uicore.annotation.IdentifierField;
import com.obdavia.uicore.annotation.SensitiveField;

import java.io.Serializable;
import java.util.List;

public class TextBbsBean implements Serializable {
	public
	@IdentifierField
	int caId;//咨询id
	public
	@SensitiveField
	String content;
	public
	@SensitiveField
	String thumbnailIcon;//医生头像
	public
	@SensitiveField
	String title;
	public
	@SensitiveField
	String userId;//用户id，为空表示是医生发布的
	public
	@SensitiveField
	String doctorId;//医生id，为空表示是患者发布的
	public
	@SensitiveField
	String trueName;//医生姓名
	public
	@SensitiveField
	String hospitalName;//医院
	public
	@SensitiveField
	String departmentsName;
	public
	@SensitiveField
	String positionalTitlesName;
	public
	@SensitiveField
	String isPraise;//是否点赞
	public
	@SensitiveField
	String isCollect;//是否收藏
	public
	@SensitiveField
	String mobile;
	public
	@SensitiveField
	String name;
	public
	@SensitiveField
	String isAnonymous;//是否匿名

	public
	@SensitiveField
	String browse;//浏览量
	public
	@SensitiveField
	String praise;//点赞数
	public String releaseTime;//发布时间
	public String auditorTime;//最新回复问诊时间
	public String focus;//关注度，即查看量
	public
	@SensitiveField
	String essence;//是否是推荐，设精
	public List<ImagesUploadBean> circleList;
}
