/*
 * Forwards each circle request to the circle API: every method hands the caller's map to exactly
 * one API call and composes the result with the base class's responseTransformer. Nothing is
 * cached or changed locally, and the methods share no state, so they can be called in any order.
 * Results are either typed beans or Void, where subscribers see only completion or an error.
 */
package com.obdavia.core.api;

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
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.bean.UserBbsBean;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CircleRepository extends BaseModel {
    /**
     * The multipart file parts and the id map go out as two arguments of the same upload call.
     */
    public Observable<List<ImagesUploadBean>> uploadImages(Map<String, RequestBody> files, Map<String, Object> idMap) {
        return getCircleApi().uploadImages(files, idMap).compose(responseTransformer());
    }

    /**
     * Shares come from the API's getMattersList call.
     */
    public Observable<List<Share>> fetchShares(Map<String, Object> sharesMap) {
        return getCircleApi().getMattersList(sharesMap).compose(responseTransformer());
    }

    /**
     * Circle types are read through getUserCircles with the caller's map.
     */
    public Observable<List<CircleType>> fetchCircleTypes(Map<String, Object> typesMap) {
        return getCircleApi().getUserCircles(typesMap).compose(responseTransformer());
    }

    /**
     * Void result: the caller learns only whether the request completed.
     */
    public Observable<Void> addDoctorUser(Map<String, Object> visitMap) {
        return getCircleApi().addDoctorUser(visitMap).compose(responseTransformer());
    }

    /**
     * This and getFocusArticles take the same kind of map but call separate API methods.
     */
    public Observable<List<TextBbsBean>> fetchTextPosts(Map<String, Object> textPublicMap) {
        return getCircleApi().getUserPosts(textPublicMap).compose(responseTransformer());
    }

    /**
     * Emits the same TextBbsBean list type as fetchTextPosts, so one list consumer can take either
     * result.
     */
    public Observable<List<TextBbsBean>> getFocusArticles(Map<String, Object> textPublicMap) {
        return getCircleApi().getFocusArticles(textPublicMap).compose(responseTransformer());
    }

    /**
     * Creating a post yields a CaIdBean rather than the post itself.
     */
    public Observable<CaIdBean> createPosting(Map<String, Object> marketingMap) {
        return getCircleApi().createPosting(marketingMap).compose(responseTransformer());
    }

    /**
     * Returns a list of UserBbsBean from getDoctorUsers.
     */
    public Observable<List<UserBbsBean>> getDoctorUsers(Map<String, Object> frequentMap) {
        return getCircleApi().getDoctorUsers(frequentMap).compose(responseTransformer());
    }

    /**
     * A single call serves both adding and cancelling; which one happens is decided by the map
     * contents.
     */
    public Observable<Void> addOrCancelUser(Map<String, Object> removeMap) {
        return getCircleApi().addOrCancelUser(removeMap).compose(responseTransformer());
    }

    /**
     * Loads one post through getArticleDetails, as a single TextBbsBean instead of a list.
     */
    public Observable<TextBbsBean> fetchTextPost(Map<String, Object> visitMap) {
        return getCircleApi().getArticleDetails(visitMap).compose(responseTransformer());
    }

    /**
     * Top-level comments for a post; replies to them are fetched separately by fetchReplies.
     */
    public Observable<List<CircleCommentBean>> fetchCircleComments(Map<String, Object> textPublicCommentMap) {
        return getCircleApi().getCircleComments(textPublicCommentMap).compose(responseTransformer());
    }

    public Observable<List<ReplyBean>> fetchReplies(Map<String, Object> textPublicChildMap) {
        return getCircleApi().getReplies(textPublicChildMap).compose(responseTransformer());
    }

    /**
     * Unlike addReply, adding a comment yields a CommentsIdBean.
     */
    public Observable<CommentsIdBean> addComment(Map<String, Object> marketingCommentsMap) {
        return getCircleApi().addComment(marketingCommentsMap).compose(responseTransformer());
    }

    /**
     * Replies return no payload.
     */
    public Observable<Void> addReply(Map<String, Object> frequentCommentMap) {
        return getCircleApi().addReply(frequentCommentMap).compose(responseTransformer());
    }

    /**
     * The focus list is read through getAttentionMe.
     */
    public Observable<List<FocusBean>> fetchFocusList(Map<String, Object> focusListMap) {
        return getCircleApi().getAttentionMe(focusListMap).compose(responseTransformer());
    }

    /**
     * addPraise and deletePraise are separate calls; neither checks the current follow state
     * first.
     */
    public Observable<Void> addPraise(Map<String, Object> concernMap) {
        return getCircleApi().addPraise(concernMap).compose(responseTransformer());
    }

    public Observable<Void> deletePraise(Map<String, Object> unColleageMap) {
        return getCircleApi().deletePraise(unColleageMap).compose(responseTransformer());
    }

    /**
     * Collect add and delete each map to one API call with a Void result, like the praise pair
     * above.
     */
    public Observable<Void> addCollect(Map<String, Object> blacklistMap) {
        return getCircleApi().addCollect(blacklistMap).compose(responseTransformer());
    }

    public Observable<Void> deleteCollect(Map<String, Object> qzProfileMap) {
        return getCircleApi().deleteCollect(qzProfileMap).compose(responseTransformer());
    }

    /**
     * Returns CircleType entries, the same bean fetchCircleTypes emits, from a different API call.
     */
    public Observable<List<CircleType>> getMyClassifications(Map<String, Object> textPostsDetailMap) {
        return getCircleApi().getMyClassifications(textPostsDetailMap).compose(responseTransformer());
    }

    /**
     * Returns CollectBean entries through getPraiseCollects.
     */
    public Observable<List<CollectBean>> getPraiseCollects(Map<String, Object> focusAccountsMap) {
        return getCircleApi().getPraiseCollects(focusAccountsMap).compose(responseTransformer());
    }

    /**
     * One CircleDetailBean per call.
     */
    public Observable<CircleDetailBean> getCircleDetails(Map<String, Object> textPostsFeedMap) {
        return getCircleApi().getCircleDetails(textPostsFeedMap).compose(responseTransformer());
    }

    /**
     * Personal details arrive as a single QzProfileBean.
     */
    public Observable<QzProfileBean> getPersonalDetails(Map<String, Object> collectMap) {
        return getCircleApi().getPersonalDetails(collectMap).compose(responseTransformer());
    }

    /**
     * The user's own posts, in the same TextBbsBean form as the other post lists.
     */
    public Observable<List<TextBbsBean>> getMyPosts(Map<String, Object> circleTypeMap) {
        return getCircleApi().getMyPosts(circleTypeMap).compose(responseTransformer());
    }

    /**
     * Deletion yields no payload; any list already shown is not updated here.
     */
    public Observable<Void> deleteArticle(Map<String, Object> collectListMap) {
        return getCircleApi().deleteArticle(collectListMap).compose(responseTransformer());
    }

    /**
     * updateUserInfo yields no payload; fetchSendConfig returns the posting configuration as a
     * separate call.
     */
    public Observable<Void> updateUserInfo(Map<String, Object> bbsPostsMap) {
        return getCircleApi().updateUserInfo(bbsPostsMap).compose(responseTransformer());
    }

    public Observable<CircleSendConfigBean> fetchSendConfig(Map<String, Object> simpleSendMap) {
        // The configuration is read through getCircleSetConfig.
        return getCircleApi().getCircleSetConfig(simpleSendMap).compose(responseTransformer());
    }

    /**
     * The circle settings update goes through the same API and transformer and returns no payload.
     */
    public Observable<Void> updateCircleSet(Map<String, Object> reportMap) {
        return getCircleApi().updateCircleSet(reportMap).compose(responseTransformer());
    }

}
