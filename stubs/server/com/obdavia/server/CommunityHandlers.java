// The replacement of the app's backend (GUIDE §4): the community (CircleApi) beyond the circle home — circles and
// membership, posts, comments and replies, likes, collections, follows, profiles and signatures, settings, help and
// rules articles. An account is written "u<userId>" (a patient) or "d<doctorId>" (a doctor).
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityHandlers {

    /** A comment on a post; its images are the uploads of feature "comments" whose sessionId is its commentsId. */
    static class Comment {
        int commentsId;
        int caId;
        String account;
        String content;
        String isAnonymous;
        long creatTime;
        Set<String> praisedBy = new HashSet<>();
        List<CommentReply> replies = new ArrayList<>();
    }

    static class CommentReply {
        String account;
        String content;
        String isAnonymous;
        long creatTime;
    }

    /** A user's circle notifications, "1" on and "0" off; its setId is the userId. */
    static class Setting {
        String comments = "1";
        String collect = "1";
    }

    /** A row of the praise / collect / reply lists: a post, who acted on it and when. */
    private static class Act {
        final State.Post post;
        final String account;
        final long time;

        Act(State.Post post, String account, long time) {
            this.post = post;
            this.account = account;
            this.time = time;
        }
    }

    private final State state;
    private final CircleHandlers circle;
    private final UploadHandlers uploads;
    private final JsonObject matters;
    private final List<Comment> comments = new ArrayList<>();
    /** account → its signature */
    private final Map<String, String> introductions = new HashMap<>();
    private final Map<Integer, Setting> settings = new HashMap<>();
    private int lastCaId;
    private int lastCommentsId;

    CommunityHandlers(State state, CircleHandlers circle, UploadHandlers uploads) {
        this.state = state;
        this.circle = circle;
        this.uploads = uploads;
        JsonObject seed = state.seed.getAsJsonObject("community");
        matters = seed.getAsJsonObject("matters");
        for (JsonElement element : seed.getAsJsonArray("follows")) {
            JsonObject follow = element.getAsJsonObject();
            state.follows(follow.get("account").getAsString()).add(follow.get("follows").getAsString());
        }
        for (JsonElement element : seed.getAsJsonArray("comments")) {
            Comment comment = new Gson().fromJson(element, Comment.class);
            comments.add(comment);
            lastCommentsId = Math.max(lastCommentsId, comment.commentsId);
        }
        for (JsonElement element : seed.getAsJsonArray("praises")) {
            state.praises.add(new Gson().fromJson(element, State.Mark.class));
        }
        for (JsonElement element : seed.getAsJsonArray("collects")) {
            state.collects.add(new Gson().fromJson(element, State.Mark.class));
        }
        for (State.Post post : state.posts) {
            lastCaId = Math.max(lastCaId, post.caId);
        }
    }

    // ---- circles and membership

    /** circle/addDoctorUser: addUpdate 1 joins the circle, 2 quits it; every user is in a default circle. */
    Reply joinOrQuit(Request req) {
        State.Circle found = circle(req);
        if (found == null) {
            return Reply.fail("圈子不存在");
        }
        if ("1".equals(found.isDefault)) {
            return Reply.fail("默认圈子不能加入或退出");
        }
        Set<Integer> joined = state.joinedCircles(req.getInt("userId"));
        if ("1".equals(req.get("addUpdate"))) {
            joined.add(found.ccId);
            return Reply.ok("加入成功", null);
        }
        joined.remove(found.ccId);
        return Reply.ok("退出成功", null);
    }

    /** circle/circleDetails: the circle's home, with whether the user is in it and its numbers of posts and users. */
    Reply circleDetails(Request req) {
        State.Circle found = circle(req);
        if (found == null) {
            return Reply.fail("圈子不存在");
        }
        int articles = 0;
        for (State.Post post : state.posts) {
            if (post.ccId == found.ccId) {
                articles++;
            }
        }
        int members = 0;
        for (State.User user : state.users) {
            if (inCircle(user.userId, found)) {
                members++;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("name", found.name);
        bean.put("image", found.image);
        bean.put("digest", found.digest);
        bean.put("isDefault", found.isDefault);
        bean.put("isAddCircle", inCircle(req.getInt("userId"), found) ? "1" : "0");
        bean.put("articleAmount", String.valueOf(articles));
        bean.put("userAmount", String.valueOf(members));
        return Reply.ok("", bean);
    }

    /** circle/myClassification: the circles of a user (default and joined ones) or of a doctor (where they post). */
    Reply myCircles(Request req) {
        String account = owner(req);
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Circle each : state.circles) {
            boolean in = false;
            if (account.startsWith("u")) {
                in = inCircle(Integer.valueOf(account.substring(1)), each);
            } else {
                for (State.Post post : state.posts) {
                    in |= post.ccId == each.ccId && account.equals(State.author(post));
                }
            }
            if (in) {
                found.add(CircleHandlers.circleBean(each, true));
            }
        }
        return Reply.ok("", found);
    }

    /** circle/doctorUser: the doctors (isUserDoctor 1, those who post there) or users (2) of a circle (circle 2 + ccId) or of all. */
    Reply members(Request req) {
        String viewer = viewer(req);
        State.Circle in = "2".equals(req.get("circle")) ? circle(req) : null;
        List<String> accounts = new ArrayList<>();
        if ("1".equals(req.get("isUserDoctor"))) {
            for (State.Post post : state.posts) {
                String author = State.author(post);
                if (post.doctorId != null && (in == null || post.ccId == in.ccId) && !accounts.contains(author)) {
                    accounts.add(author);
                }
            }
        } else {
            for (State.User user : state.users) {
                if (in == null || inCircle(user.userId, in)) {
                    accounts.add("u" + user.userId);
                }
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (String account : State.page(accounts, req.getInt("pageNum"), null)) {
            Map<String, Object> bean = circle.person(account);
            bean.put("positionaltitlesName", bean.remove("positionalTitlesName"));
            bean.put(account.startsWith("d") ? "beDoctorId" : "beUserId",
                    state.follows(viewer).contains(account) ? "1" : "0");
            found.add(bean);
        }
        return Reply.ok("", found);
    }

    // ---- posts

    /** circle/userPosting: a new post of the user in a circle; its images follow by image/upload (feature circle). */
    Reply createPost(Request req) {
        State.Circle found = circle(req);
        if (found == null) {
            return Reply.fail("请选择发布的圈子");
        }
        State.Post post = new State.Post();
        post.caId = ++lastCaId;
        post.ccId = found.ccId;
        post.userId = req.getInt("userId");
        post.title = req.get("title");
        post.content = req.get("content");
        post.essence = "0";
        post.isAnonymous = "1".equals(req.get("isAnonymous")) ? "1" : "0";
        post.releaseTime = System.currentTimeMillis();
        state.posts.add(post);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("caId", post.caId);
        return Reply.ok("发布成功", bean);
    }

    /** circle/articleDetails: one post, seen once more. */
    Reply article(Request req) {
        State.Post post = post(req.getInt("caId"));
        if (post == null) {
            return Reply.fail("该贴子已删除");
        }
        post.browse++;
        return Reply.ok("", circle.postBean(post, viewer(req)));
    }

    /**
     * circle/focusAllArticle: the posts of the user's circles (type 1, and 2 within a circle) or of the accounts the
     * user follows (type 2, and 3 within a circle); within the circle ccId when given.
     */
    Reply focusArticles(Request req) {
        String viewer = viewer(req);
        Integer ccId = req.getInt("ccId");
        boolean followed = "3".equals(req.get("type")) || ("2".equals(req.get("type")) && ccId == null);
        List<State.Post> found = new ArrayList<>();
        for (State.Post post : state.posts) {
            boolean shown = followed
                    ? "0".equals(post.isAnonymous) && state.follows(viewer).contains(State.author(post))
                    : inCircle(req.getInt("userId"), state.circle(post.ccId));
            if (shown && (ccId == null || post.ccId == ccId)) {
                found.add(post);
            }
        }
        return posts(found, req);
    }

    /** circle/myPost: the user's own posts (isSelf 1, within ccId when given) or another account's (isSelf 2, not anonymous). */
    Reply myPosts(Request req) {
        boolean self = "1".equals(req.get("isSelf"));
        String account = self ? viewer(req) : owner(req);
        Integer ccId = req.getInt("ccId");
        List<State.Post> found = new ArrayList<>();
        for (State.Post post : state.posts) {
            if (account.equals(State.author(post)) && (self || "0".equals(post.isAnonymous))
                    && (ccId == null || post.ccId == ccId)) {
                found.add(post);
            }
        }
        return posts(found, req);
    }

    /** circle/circleArticleDelete: the logged-in user deletes a post of theirs, with its likes, collections and comments. */
    Reply deletePost(Request req) {
        State.Post post = post(req.getInt("caId"));
        if (post == null) {
            return Reply.fail("该贴子已删除");
        }
        State.User user = state.loginUser(req);
        if (user == null || !user.userId.equals(post.userId)) {
            return Reply.fail("只能删除自己的贴子");
        }
        state.posts.remove(post);
        state.praises.removeIf(mark -> mark.caId == post.caId);
        state.collects.removeIf(mark -> mark.caId == post.caId);
        comments.removeIf(comment -> comment.caId == post.caId);
        return Reply.ok("删除成功", null);
    }

    // ---- comments and replies

    /**
     * circle/commentsList: the comments of a post, newest first, each with the total as amount; with commentsId, the
     * replies to that comment (in the order given).
     */
    Reply comments(Request req) {
        String viewer = viewer(req);
        if (req.get("commentsId") != null) {
            Comment comment = comment(req.getInt("commentsId"));
            if (comment == null) {
                return Reply.fail("该评论已删除");
            }
            return Reply.ok("", replyBeans(comment));
        }
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.caId == req.getInt("caId")) {
                found.add(0, comment);
            }
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Comment comment : State.page(found, req.getInt("pageNum"), null)) {
            Map<String, Object> bean = "0".equals(comment.isAnonymous) ? circle.person(comment.account)
                    : new LinkedHashMap<>();
            bean.put("commentsId", String.valueOf(comment.commentsId));
            bean.put("content", comment.content);
            bean.put("creatTime", String.valueOf(comment.creatTime));
            bean.put("isAnonymous", comment.isAnonymous);
            bean.put("praise", String.valueOf(comment.praisedBy.size()));
            bean.put("isPraise", comment.praisedBy.contains(viewer) ? "1" : "0");
            bean.put("replyAmount", String.valueOf(comment.replies.size()));
            bean.put("amount", String.valueOf(found.size()));
            bean.put("circleReplyList", replyBeans(comment));
            List<Map<String, Object>> images = new ArrayList<>();
            for (State.Upload upload : uploads.of("comments", comment.commentsId)) {
                images.add(uploads.bean(upload));
            }
            bean.put("commentsList", images);
            beans.add(bean);
        }
        return Reply.ok("", beans);
    }

    /** circle/addComments: a comment of the user on a post; its images follow by image/upload (feature comments). */
    Reply addComment(Request req) {
        State.Post post = post(req.getInt("caId"));
        if (post == null) {
            return Reply.fail("该贴子已删除");
        }
        if (empty(req.get("content"))) {
            return Reply.fail("请填写评论内容");
        }
        Comment comment = new Comment();
        comment.commentsId = ++lastCommentsId;
        comment.caId = post.caId;
        comment.account = viewer(req);
        comment.content = req.get("content");
        comment.isAnonymous = "1".equals(req.get("isAnonymous")) ? "1" : "0";
        comment.creatTime = System.currentTimeMillis();
        comments.add(comment);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("commentsId", String.valueOf(comment.commentsId));
        return Reply.ok("评论成功", bean);
    }

    /** circle/addReply: a reply of the user to a comment. */
    Reply addReply(Request req) {
        Comment comment = comment(req.getInt("commentsId"));
        if (comment == null) {
            return Reply.fail("该评论已删除");
        }
        if (empty(req.get("content"))) {
            return Reply.fail("请填写回复内容");
        }
        CommentReply reply = new CommentReply();
        reply.account = viewer(req);
        reply.content = req.get("content");
        reply.isAnonymous = "1".equals(req.get("isAnonymous")) ? "1" : "0";
        reply.creatTime = System.currentTimeMillis();
        comment.replies.add(reply);
        return Reply.ok("回复成功", null);
    }

    // ---- likes and collections

    /** circle/addPraise: the user likes a comment (commentsId) or a post (caId). */
    Reply addPraise(Request req) {
        return praise(req, true);
    }

    /** circle/delPraise */
    Reply deletePraise(Request req) {
        return praise(req, false);
    }

    private Reply praise(Request req, boolean add) {
        String viewer = viewer(req);
        if (req.get("commentsId") != null) {
            Comment comment = comment(req.getInt("commentsId"));
            if (comment == null) {
                return Reply.fail("该评论已删除");
            }
            if (add ? !comment.praisedBy.add(viewer) : !comment.praisedBy.remove(viewer)) {
                return Reply.fail(add ? "您已经赞过了" : "您还没有点赞");
            }
            return Reply.ok(add ? "点赞成功" : "已取消点赞", null);
        }
        Reply reply = mark(state.praises, req, add, add ? "您已经赞过了" : "您还没有点赞");
        if (reply == null) {
            post(req.getInt("caId")).praise += add ? 1 : -1;
            return Reply.ok(add ? "点赞成功" : "已取消点赞", null);
        }
        return reply;
    }

    /** circle/addCollect */
    Reply addCollect(Request req) {
        Reply reply = mark(state.collects, req, true, "您已收藏过该贴子");
        return reply != null ? reply : Reply.ok("收藏成功", null);
    }

    /** circle/delCollect */
    Reply deleteCollect(Request req) {
        Reply reply = mark(state.collects, req, false, "您还没有收藏该贴子");
        return reply != null ? reply : Reply.ok("已取消收藏", null);
    }

    /** Adds or removes the user's mark on the post caId; null when done, else the failure. */
    private Reply mark(List<State.Mark> marks, Request req, boolean add, String refusal) {
        State.Post post = post(req.getInt("caId"));
        if (post == null) {
            return Reply.fail("该贴子已删除");
        }
        String viewer = viewer(req);
        if ("1".equals(State.marked(marks, post.caId, viewer)) == add) {
            return Reply.fail(refusal);
        }
        if (add) {
            State.Mark mark = new State.Mark();
            mark.caId = post.caId;
            mark.account = viewer;
            mark.time = System.currentTimeMillis();
            marks.add(mark);
        } else {
            marks.removeIf(mark -> mark.caId == post.caId && mark.account.equals(viewer));
        }
        return null;
    }

    /**
     * circle/byPraiseCollect (userId or doctorId): praiseCollect 1 = who liked the account's posts, 2 = who collected
     * them, 3 = the posts the account collected, 4 = the posts the account commented on or replied to (anonymous
     * ones only to the account itself); newest first.
     */
    Reply praiseCollects(Request req) {
        String account = owner(req);
        String type = req.get("praiseCollect");
        List<Act> acts = new ArrayList<>();
        if ("1".equals(type) || "2".equals(type)) {
            for (State.Mark mark : "1".equals(type) ? state.praises : state.collects) {
                State.Post post = post(mark.caId);
                if (account.equals(State.author(post)) && !account.equals(mark.account)) {
                    acts.add(new Act(post, mark.account, mark.time));
                }
            }
        } else if ("3".equals(type)) {
            for (State.Mark mark : state.collects) {
                if (account.equals(mark.account)) {
                    acts.add(new Act(post(mark.caId), account, mark.time));
                }
            }
        } else if ("4".equals(type)) {
            State.User user = state.loginUser(req);
            boolean self = user != null && account.equals("u" + user.userId);
            for (Comment comment : comments) {
                if (account.equals(comment.account) && (self || "0".equals(comment.isAnonymous))) {
                    acts.add(new Act(post(comment.caId), account, comment.creatTime));
                }
                for (CommentReply reply : comment.replies) {
                    if (account.equals(reply.account) && (self || "0".equals(reply.isAnonymous))) {
                        acts.add(new Act(post(comment.caId), account, reply.creatTime));
                    }
                }
            }
        }
        acts.sort(Comparator.comparingLong((Act act) -> act.time).reversed());
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Act act : State.page(acts, req.getInt("pageNum"), null)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            Map<String, Object> person = circle.person(act.account);
            if (act.account.startsWith("u")) {
                bean.putAll(person);
            } else {
                bean.put("doctorId", person.get("doctorId"));
                bean.put("doctorTrueName", person.get("trueName"));
                bean.put("doctorThumbnailIcon", person.get("thumbnailIcon"));
            }
            bean.put("caId", String.valueOf(act.post.caId));
            bean.put("title", act.post.title);
            bean.put("content", act.post.content);
            bean.put("creatTime", String.valueOf(act.time));
            beans.add(bean);
        }
        return Reply.ok("", beans);
    }

    // ---- follows and profiles

    /** circle/userAddCancel: the user follows (focus 1) or unfollows (2) a doctor (beDoctorId) or user (beUserId). */
    Reply follow(Request req) {
        String viewer = viewer(req);
        String target = !empty(req.get("beDoctorId")) ? "d" + req.get("beDoctorId")
                : !empty(req.get("beUserId")) ? "u" + req.get("beUserId") : null;
        if (target == null || circle.person(target) == null) {
            return Reply.fail("该用户不存在");
        }
        if ("1".equals(req.get("focus"))) {
            if (target.equals(viewer)) {
                return Reply.fail("不能关注自己");
            }
            state.follows(viewer).add(target);
            return Reply.ok("关注成功", null);
        }
        state.follows(viewer).remove(target);
        return Reply.ok("取消关注成功", null);
    }

    /** circle/attentionMe (userId or doctorId): attention 2 = the accounts it follows, 1 = those following it. */
    Reply follows(Request req) {
        String account = owner(req);
        List<String> found = new ArrayList<>();
        if ("2".equals(req.get("attention"))) {
            found.addAll(state.follows(account));
        } else {
            for (Map.Entry<String, Set<String>> entry : state.follows.entrySet()) {
                if (entry.getValue().contains(account)) {
                    found.add(entry.getKey());
                }
            }
        }
        found.sort(null);
        List<Map<String, Object>> beans = new ArrayList<>();
        for (String each : State.page(found, req.getInt("pageNum"), null)) {
            Map<String, Object> bean = circle.person(each);
            if (each.startsWith("d")) {
                bean.put("doctorName", bean.remove("trueName"));
                bean.put("doctorThumbnailIcon", bean.remove("thumbnailIcon"));
                bean.put("positionaltitlesName", bean.remove("positionalTitlesName"));
            }
            bean.put("introduction", introductions.get(each));
            beans.add(bean);
        }
        return Reply.ok("", beans);
    }

    /**
     * circle/personalDetails: the profile of the user, or of the doctor (beDoctorId) or user (beUserId) the user looks
     * at: likes and collections of their posts, follows both ways, whether the user follows them.
     */
    Reply profile(Request req) {
        String viewer = viewer(req);
        String account = req.get("beDoctorId") != null ? "d" + req.get("beDoctorId")
                : req.get("beUserId") != null ? "u" + req.get("beUserId") : viewer;
        Map<String, Object> bean = circle.person(account);
        if (bean == null) {
            return Reply.fail("该用户不存在");
        }
        int praises = 0;
        int collects = 0;
        for (State.Post post : state.posts) {
            if (account.equals(State.author(post))) {
                praises += post.praise;
                for (State.Mark mark : state.collects) {
                    collects += mark.caId == post.caId ? 1 : 0;
                }
            }
        }
        int followers = 0;
        for (Set<String> followed : state.follows.values()) {
            followers += followed.contains(account) ? 1 : 0;
        }
        bean.put("introduction", introductions.get(account));
        bean.put("praiseAmount", String.valueOf(praises));
        bean.put("collectAmount", String.valueOf(collects));
        bean.put("focusAmount", String.valueOf(state.follows(account).size()));
        bean.put("beFocusAmount", String.valueOf(followers));
        bean.put("isFocus", state.follows(viewer).contains(account) ? "1" : "0");
        return Reply.ok("", bean);
    }

    /** user/userProfile/userInfoUpdate: the user's signature. */
    Reply updateIntroduction(Request req) {
        if (empty(req.get("introduction"))) {
            return Reply.fail("请输入个性签名");
        }
        introductions.put(viewer(req), req.get("introduction"));
        return Reply.ok("修改成功", null);
    }

    // ---- settings and articles

    /** circle/circleSet: the user's notification settings. */
    Reply settings(Request req) {
        Integer userId = req.getInt("userId");
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("setId", String.valueOf(userId));
        bean.put("comments", setting(userId).comments);
        bean.put("collect", setting(userId).collect);
        return Reply.ok("", bean);
    }

    /** circle/circleSetUpdate: turns the comment (comments) or collection (collect) notices of setId on (1) or off (0). */
    Reply updateSettings(Request req) {
        Setting setting = setting(req.getInt("setId"));
        if (req.get("comments") != null) {
            setting.comments = req.get("comments");
        }
        if (req.get("collect") != null) {
            setting.collect = req.get("collect");
        }
        return Reply.ok("设置成功", null);
    }

    /** cms/mattersList: the articles of the help manual (info 13) or the rules (14). */
    Reply matters(Request req) {
        JsonElement list = req.get("info") == null ? null : matters.get(req.get("info"));
        return Reply.ok("", list != null ? list : new ArrayList<>());
    }

    // ---- helpers

    private Setting setting(int userId) {
        Setting setting = settings.get(userId);
        if (setting == null) {
            setting = new Setting();
            settings.put(userId, setting);
        }
        return setting;
    }

    private static String viewer(Request req) {
        return "u" + req.get("userId");
    }

    /** The account a list is of: doctorId when given, else userId. */
    private static String owner(Request req) {
        return !empty(req.get("doctorId")) ? "d" + req.get("doctorId") : "u" + req.get("userId");
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private State.Circle circle(Request req) {
        Integer ccId = req.getInt("ccId");
        return ccId == null ? null : state.circle(ccId);
    }

    /** Every user is in the default circles and in those they joined. */
    private boolean inCircle(Integer userId, State.Circle in) {
        return in != null && ("1".equals(in.isDefault) || userId != null && state.joinedCircles(userId).contains(in.ccId));
    }

    private State.Post post(Integer caId) {
        for (State.Post post : state.posts) {
            if (caId != null && post.caId == caId) {
                return post;
            }
        }
        return null;
    }

    private Comment comment(Integer commentsId) {
        for (Comment comment : comments) {
            if (commentsId != null && comment.commentsId == commentsId) {
                return comment;
            }
        }
        return null;
    }

    private List<Map<String, Object>> replyBeans(Comment comment) {
        List<Map<String, Object>> beans = new ArrayList<>();
        for (CommentReply reply : comment.replies) {
            Map<String, Object> bean = new LinkedHashMap<>();
            if ("0".equals(reply.isAnonymous)) {
                Map<String, Object> person = circle.person(reply.account);
                bean.put(reply.account.startsWith("u") ? "userName" : "doctorName", person.get("trueName"));
                bean.put("mobile", person.get("mobile"));
            }
            bean.put("content", reply.content);
            bean.put("isAnonymous", reply.isAnonymous);
            bean.put("creatTime", String.valueOf(reply.creatTime));
            beans.add(bean);
        }
        return beans;
    }

    /** A page of posts, newest first, as the viewer sees them. */
    private Reply posts(List<State.Post> found, Request req) {
        found.sort(Comparator.comparingLong((State.Post post) -> post.releaseTime).reversed());
        List<Map<String, Object>> beans = new ArrayList<>();
        for (State.Post post : State.page(found, req.getInt("pageNum"), null)) {
            beans.add(circle.postBean(post, viewer(req)));
        }
        return Reply.ok("", beans);
    }
}
