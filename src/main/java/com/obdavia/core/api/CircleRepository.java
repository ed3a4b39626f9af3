package com.obdavia.core.api;

import b.c_2;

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

/**
 * Each call forwards its map to the circle API and applies the shared response transformer.
 * Nothing is cached locally, and the maps are passed through untouched.
 */
public class CircleRepository extends BaseModel {
    /**
     * Files go as a map of named request bodies alongside the id fields, so the part names come
     * from the map keys.
     */
    public c_2<List<ImagesUploadBean>> uploadImages(Map<String, RequestBody> files, Map<String, Object> idMap) {
        return getCircleApi().uploadImages(files, idMap).a(responseTransformer());
    }

    public c_2<List<Share>> fetchShares(Map<String, Object> sharesMap) {
        return getCircleApi().fetchShares(sharesMap).a(responseTransformer());
    }

    public c_2<List<CircleType>> fetchCircleTypes(Map<String, Object> typesMap) {
        return getCircleApi().fetchCircleTypes(typesMap).a(responseTransformer());
    }

    /**
     * Methods typed Void deliver no payload; a caller learns only whether the call succeeded or
     * failed.
     */
    public c_2<Void> updateCircle(Map<String, Object> visitMap) {
        return getCircleApi().updateCircle(visitMap).a(responseTransformer());
    }

    /**
     * This and fetchTextPostsPage take the same kind of map but call separate API methods.
     */
    public c_2<List<TextBbsBean>> fetchTextPosts(Map<String, Object> textPublicMap) {
        return getCircleApi().fetchTextPosts(textPublicMap).a(responseTransformer());
    }

    public c_2<List<TextBbsBean>> fetchTextPostsPage(Map<String, Object> textPublicMap) {
        return getCircleApi().fetchTextPostsPage(textPublicMap).a(responseTransformer());
    }

    public c_2<CaIdBean> fetchCaId(Map<String, Object> marketingMap) {
        return getCircleApi().fetchCaId(marketingMap).a(responseTransformer());
    }

    public c_2<List<UserBbsBean>> fetchUserPosts(Map<String, Object> frequentMap) {
        return getCircleApi().fetchUserPosts(frequentMap).a(responseTransformer());
    }

    public c_2<Void> removePost(Map<String, Object> removeMap) {
        return getCircleApi().removePost(removeMap).a(responseTransformer());
    }

    public c_2<TextBbsBean> fetchTextPost(Map<String, Object> visitMap) {
        return getCircleApi().fetchTextPost(visitMap).a(responseTransformer());
    }

    public c_2<List<CircleCommentBean>> fetchCircleComments(Map<String, Object> textPublicCommentMap) {
        return getCircleApi().fetchCircleComments(textPublicCommentMap).a(responseTransformer());
    }

    public c_2<List<ReplyBean>> fetchReplies(Map<String, Object> textPublicChildMap) {
        return getCircleApi().fetchReplies(textPublicChildMap).a(responseTransformer());
    }

    public c_2<CommentsIdBean> fetchCommentsId(Map<String, Object> marketingCommentsMap) {
        return getCircleApi().fetchCommentsId(marketingCommentsMap).a(responseTransformer());
    }

    public c_2<Void> deleteComment(Map<String, Object> frequentCommentMap) {
        return getCircleApi().deleteComment(frequentCommentMap).a(responseTransformer());
    }

    /**
     * Returns the focus list; following and unfollowing are separate calls below.
     */
    public c_2<List<FocusBean>> fetchFocusList(Map<String, Object> focusListMap) {
        return getCircleApi().fetchFocusList(focusListMap).a(responseTransformer());
    }

    /**
     * followUser and unfollowUser are separate calls; neither checks the current follow state
     * first.
     */
    public c_2<Void> followUser(Map<String, Object> concernMap) {
        return getCircleApi().followUser(concernMap).a(responseTransformer());
    }

    public c_2<Void> unfollowUser(Map<String, Object> unColleageMap) {
        return getCircleApi().unfollowUser(unColleageMap).a(responseTransformer());
    }

    /**
     * Blocking sends only the given map; no local list is updated.
     */
    public c_2<Void> blockUser(Map<String, Object> blacklistMap) {
        return getCircleApi().blockUser(blacklistMap).a(responseTransformer());
    }

    public c_2<Void> fetchQzProfile(Map<String, Object> qzProfileMap) {
        return getCircleApi().fetchQzProfile(qzProfileMap).a(responseTransformer());
    }

    public c_2<CircleDetailBean> fetchCircleDetail(Map<String, Object> textPostsDetailMap) {
        return getCircleApi().fetchCircleDetail(textPostsDetailMap).a(responseTransformer());
    }

    public c_2<QzProfileBean> fetchFocusAccounts(Map<String, Object> focusAccountsMap) {
        return getCircleApi().fetchFocusAccounts(focusAccountsMap).a(responseTransformer());
    }

    public c_2<List<TextBbsBean>> fetchTextPostsFeed(Map<String, Object> textPostsFeedMap) {
        return getCircleApi().fetchTextPostsFeed(textPostsFeedMap).a(responseTransformer());
    }

    /**
     * Collecting returns no payload, so re-read fetchCollects to see the saved posts.
     */
    public c_2<Void> collectPost(Map<String, Object> collectMap) {
        return getCircleApi().collectPost(collectMap).a(responseTransformer());
    }

    public c_2<List<CircleType>> fetchCircleTypesByCategory(Map<String, Object> circleTypeMap) {
        return getCircleApi().fetchCircleTypesByCategory(circleTypeMap).a(responseTransformer());
    }

    public c_2<List<CollectBean>> fetchCollects(Map<String, Object> collectListMap) {
        return getCircleApi().fetchCollects(collectListMap).a(responseTransformer());
    }

    /**
     * sendPost yields no payload; fetchSendConfig returns the posting configuration as a separate
     * call.
     */
    public c_2<Void> sendPost(Map<String, Object> bbsPostsMap) {
        return getCircleApi().sendPost(bbsPostsMap).a(responseTransformer());
    }

    public c_2<CircleSendConfigBean> fetchSendConfig(Map<String, Object> simpleSendMap) {
        return getCircleApi().fetchSendConfig(simpleSendMap).a(responseTransformer());
    }

    /**
     * Reports go through the same API and transformer and return no payload.
     */
    public c_2<Void> reportPost(Map<String, Object> reportMap) {
        return getCircleApi().reportPost(reportMap).a(responseTransformer());
    }

}
