/*
 * Serializable comment in a circle, carrying author and doctor details, text, counts kept as
 * strings, a reply list and uploaded images.
 */
package com.obdavia.core.bean;

import com.obdavia.uicore.annotation.IdentifierField;
import com.obdavia.uicore.annotation.SensitiveField;

import java.io.Serializable;
import java.util.List;

public class CircleCommentBean implements Serializable {

    /**
     * Some fields carry SensitiveField or IdentifierField marks from uicore while others, such as
     * mobile, carry none.
     */
    @SensitiveField
    public String trueName;
    @IdentifierField
    public String commentsId;
    public String doctorId;
    @SensitiveField
    public String content;
    public String creatTime;
    public String hospitalName;
    public String departmentsName;
    public String positionalTitlesName;
    public String mobile;
    @SensitiveField
    public String praise;
    public String replyAmount;
    public String isPraise;//是否点赞
    @SensitiveField
    public String thumbnailIcon;
    /**
     * Kept apart from replyAmount, and not tied to circleReplyList's size, since the list and both
     * counts are set separately.
     */
    public String amount;//总的回复数量
    public List<ReplyBean> circleReplyList;//回复列表

    public String isAnonymous;
    public String userId;
    public List<ImagesUploadBean> commentsList;
}
