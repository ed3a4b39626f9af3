/*
 * Retrofit interface for the circle endpoints: posts, comments, replies, praises, collections,
 * follows, circle settings and profiles. Each method issues a POST relative to the client's base
 * URL and returns an RxJava Observable of ResponseModel whose data is the bean in the generic;
 * nothing is sent until the Observable is subscribed. Most calls put the map into the query string
 * with @QueryMap, while posting, commenting and replying send it as a form-encoded body with
 * @FieldMap. getCircleComments and getReplies use the same path and differ only in the type the
 * response data is parsed into.
 */
package com.obdavia.core.network;

import rx.Observable;

import com.obdavia.core.bean.CaIdBean;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.CircleDetailBean;
import com.obdavia.core.bean.CircleSendConfigBean;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.CollectBean;
import com.obdavia.core.bean.CommentsIdBean;
import com.obdavia.core.bean.FocusBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.QzProfileBean;
import com.obdavia.core.bean.ReplyBean;
import com.obdavia.core.bean.ResponseModel;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.bean.UserBbsBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Instances come from Retrofit; BaseModel returns one from ApiClient.getLegacyApi(), and callers
 * usually unwrap results with its responseTransformer().
 */
public interface CircleApi {

    /**
     * Query map entries become URL query parameters even though the method is POST; the Void data
     * type means only the response code and message are used.
     */
    @POST("circle/circleSetUpdate")
    Observable<ResponseModel<Void>> updateCircleSet(@QueryMap Map<String, Object> maps);

    /**
     * Returns a list of Share beans, the same type UserFindApi.getWeChatShare returns as a single
     * object.
     */
    @POST("cms/mattersList")
    Observable<ResponseModel<List<Share>>> getMattersList(@QueryMap Map<String, Object> maps);

    /**
     * Multipart upload: each PartMap key names a form part and its RequestBody is that part's
     * content, while the QueryMap entries still travel in the URL.
     */
    @Multipart
    @POST("image/upload")
    Observable<ResponseModel<List<ImagesUploadBean>>> uploadImages(@PartMap Map<String,RequestBody> bitmaps,@QueryMap Map<String, Object> maps);

    /**
     * 获取用户圈子的分类列表
     */
    @POST("circle/userCircle")
    Observable<ResponseModel<List<CircleType>>> getUserCircles(@QueryMap Map<String, Object> maps);

    /**
     * 关注或取消关注用户
     */
    @POST("circle/userAddCancel")
    Observable<ResponseModel<Void>> addOrCancelUser(@QueryMap Map<String, Object> maps);

    /**
     * One user's posts, returned as TextBbsBean like the other article lists such as
     * getFocusArticles and getMyPosts.
     */
    @POST("circle/userPost")
    Observable<ResponseModel<List<TextBbsBean>>> getUserPosts(@QueryMap Map<String, Object> maps);

    /**
     * Paging and filter keys are whatever the caller puts in the map; this interface adds none.
     */
    @POST("circle/focusAllArticle")
    Observable<ResponseModel<List<TextBbsBean>>> getFocusArticles(@QueryMap Map<String, Object> maps);

    /**
     * 发布文章
     */
    @FormUrlEncoded
    @POST("circle/userPosting")
    Observable<ResponseModel<CaIdBean>> createPosting(@FieldMap Map<String, Object> maps);

    /**
     * 圈子所有的用户
     */
    @POST("circle/doctorUser")
    Observable<ResponseModel<List<UserBbsBean>>> getDoctorUsers(@QueryMap Map<String, Object> maps);

    /**
     * 添加医生到圈子用户
     */
    @POST("circle/addDoctorUser")
    Observable<ResponseModel<Void>> addDoctorUser(@QueryMap Map<String, Object> doctorId);

    /**
     * 文章详情
     */
    @POST("circle/articleDetails")
    Observable<ResponseModel<TextBbsBean>> getArticleDetails(@QueryMap Map<String, Object> maps);

    /**
     * 评论列表
     */
    @POST("circle/commentsList")
    Observable<ResponseModel<List<CircleCommentBean>>> getCircleComments(@QueryMap Map<String, Object> maps);


    /**
     * 回复列表
     */
    @POST("circle/commentsList")
    Observable<ResponseModel<List<ReplyBean>>> getReplies(@QueryMap Map<String, Object> maps);


    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("circle/addComments")
    Observable<ResponseModel<CommentsIdBean>> addComment(@FieldMap Map<String, Object> maps);

    /**
     * 添加回复
     */
    @FormUrlEncoded
    @POST("circle/addReply")
    Observable<ResponseModel<Void>> addReply(@FieldMap Map<String, Object> maps);

    /**
     * 点赞接口
     */
    @POST("circle/addPraise")
    Observable<ResponseModel<Void>> addPraise(@QueryMap Map<String, Object> maps);

    /**
     * 取消点赞接口
     */
    @POST("circle/delPraise")
    Observable<ResponseModel<Void>> deletePraise(@QueryMap Map<String, Object> maps);

    /**
     * 添加文章收藏
     */
    @POST("circle/addCollect")
    Observable<ResponseModel<Void>> addCollect(@QueryMap Map<String, Object> maps);

    /**
     * 删除收藏
     */
    @POST("circle/delCollect")
    Observable<ResponseModel<Void>> deleteCollect(@QueryMap Map<String, Object> maps);

    /**
     * 个人主页详情
     */
    @POST("circle/personalDetails")
    Observable<ResponseModel<QzProfileBean>> getPersonalDetails(@QueryMap Map<String, Object> maps);


    /**
     * 个人主页文章查询
     */
    @POST("circle/myPost")
    Observable<ResponseModel<List<TextBbsBean>>> getMyPosts(@QueryMap Map<String, Object> maps);

    /**
     * 删除文章
     */
    @POST("circle/circleArticleDelete")
    Observable<ResponseModel<Void>> deleteArticle(@QueryMap Map<String, Object> maps);

    /**
     * 我关注的分类
     */
    @POST("circle/myClassification")
    Observable<ResponseModel<List<CircleType>>> getMyClassifications(@QueryMap Map<String, Object> maps);

    /**
     * 我的点赞,收藏列表
     */
    @POST("circle/byPraiseCollect")
    Observable<ResponseModel<List<CollectBean>>> getPraiseCollects(@QueryMap Map<String, Object> maps);

    /**
     * 圈子主页
     */
    @POST("circle/circleDetails")
    Observable<ResponseModel<CircleDetailBean>> getCircleDetails(@QueryMap Map<String, Object> maps);

    /**
     * 关注列表
     */
    @POST("circle/attentionMe")
    Observable<ResponseModel<List<FocusBean>>> getAttentionMe(@QueryMap Map<String, Object> maps);

    /**
     * 修改个人信息
     */
    @POST("user/userProfile/userInfoUpdate")
    Observable<ResponseModel<Void>> updateUserInfo(@QueryMap Map<String, Object> maps);

    /**
     * 圈子个人信息设置-获取
     */
    @POST("circle/circleSet")
    Observable<ResponseModel<CircleSendConfigBean>> getCircleSetConfig(@QueryMap Map<String, Object> maps);
}
