// The replacement of the app's backend (GUIDE §4): the circle home of the community (CircleApi) — the circles a
// user is in or can join, and the feeds of posts.
package com.obdavia.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleHandlers {

    private final State state;
    private final UploadHandlers uploads;

    CircleHandlers(State state, UploadHandlers uploads) {
        this.state = state;
        this.uploads = uploads;
    }

    /**
     * circle/userCircle: circle 1 (the circle home's strip) = the default circles and those the user joined;
     * circle 2 (all circles, to join or to post in) = every circle. ucId "1" marks a circle the user joined.
     */
    Reply userCircle(Request req) {
        Integer userId = req.getInt("userId");
        boolean all = "2".equals(req.get("circle"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Circle circle : state.circles) {
            boolean joined = userId != null && state.joinedCircles(userId).contains(circle.ccId);
            if (all || joined || "1".equals(circle.isDefault)) {
                found.add(circleBean(circle, joined));
            }
        }
        return Reply.ok("", found);
    }

    /** The app's CircleType of a circle; ucId "1" when the user joined it. */
    static Map<String, Object> circleBean(State.Circle circle, boolean joined) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("ccId", circle.ccId);
        bean.put("name", circle.name);
        bean.put("image", circle.image);
        bean.put("digest", circle.digest);
        bean.put("isDefault", circle.isDefault);
        bean.put("ucId", joined ? "1" : "0");
        return bean;
    }

    /**
     * circle/userPost: the feed 最新 (type 1, every post) or 精华 (type 3, essence posts), of one circle when ccId is
     * given, newest first, 10 a page (pageNum from 1).
     */
    Reply userPost(Request req) {
        Integer ccId = req.getInt("ccId");
        boolean essence = "3".equals(req.get("type"));
        List<State.Post> found = new ArrayList<>();
        for (State.Post post : state.posts) {
            if ((ccId == null || post.ccId == ccId) && (!essence || "1".equals(post.essence))) {
                found.add(post);
            }
        }
        found.sort(Comparator.comparingLong((State.Post post) -> post.releaseTime).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (State.Post post : State.page(found, req.getInt("pageNum"), null)) {
            page.add(postBean(post, "u" + req.get("userId")));
        }
        return Reply.ok("", page);
    }

    /**
     * The app's TextBbsBean of a post: its author (doctor or patient), its circle and its images, and whether the
     * viewer (an account, "u<userId>") liked or collected it and follows its author.
     */
    Map<String, Object> postBean(State.Post post, String viewer) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("caId", post.caId);
        bean.put("title", post.title);
        bean.put("content", post.content);
        bean.putAll(person(State.author(post)));
        bean.put("name", state.circle(post.ccId).name);
        bean.put("isAnonymous", post.isAnonymous);
        bean.put("essence", post.essence);
        bean.put("browse", String.valueOf(post.browse));
        bean.put("praise", String.valueOf(post.praise));
        bean.put("isPraise", State.marked(state.praises, post.caId, viewer));
        bean.put("isCollect", State.marked(state.collects, post.caId, viewer));
        bean.put("focus", state.follows(viewer).contains(State.author(post)) ? "1" : "0");
        bean.put("releaseTime", String.valueOf(post.releaseTime));
        bean.put("auditorTime", String.valueOf(post.releaseTime));
        List<Map<String, Object>> images = new ArrayList<>();
        for (State.Upload upload : uploads.of("circle", post.caId)) {
            images.add(uploads.bean(upload));
        }
        bean.put("circleList", images);
        return bean;
    }

    /** Who an account is, as the app's beans name it; null when there is no such account. */
    Map<String, Object> person(String account) {
        Map<String, Object> bean = new LinkedHashMap<>();
        int id;
        try {
            id = Integer.parseInt(account.substring(1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (account.startsWith("d")) {
            State.Doctor doctor = state.doctor(id);
            if (doctor == null) {
                return null;
            }
            bean.put("doctorId", String.valueOf(doctor.doctorId));
            bean.put("trueName", doctor.trueName);
            bean.put("thumbnailIcon", doctor.thumbnailIcon);
            bean.put("hospitalName", doctor.hospitalName);
            bean.put("departmentsName", state.department(doctor.departmentsId).name);
            bean.put("positionalTitlesName", state.position(doctor.positionalTitlesId).name);
            return bean;
        }
        State.User user = state.user(id);
        if (user == null) {
            return null;
        }
        bean.put("userId", String.valueOf(user.userId));
        bean.put("trueName", user.trueName);
        bean.put("mobile", user.mobile);
        bean.put("thumbnailIcon", user.thumbnailIcon);
        return bean;
    }
}
