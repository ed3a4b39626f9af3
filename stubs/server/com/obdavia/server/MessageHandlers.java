// The replacement of the app's backend (GUIDE §4): the message endpoints — the IM token, and the system notices,
// kept per user (list, detail, delete).
package com.obdavia.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessageHandlers {

    static class Notice {
        int noticeId;
        int userId;
        String title;
        String content;
        String creatTime;
    }

    private final State state;
    private final List<Notice> notices;

    MessageHandlers(State state) {
        this.state = state;
        notices = new ArrayList<>(Arrays.asList(new Gson().fromJson(state.seed.get("notices"), Notice[].class)));
    }

    /** A new token of the user's IM account; the IM stand-in accepts a token "<imUserId>@...". Login gives one too. */
    static void issueImToken(State.User user) {
        user.imUserId = "patient" + user.userId;
        user.imToken = user.imUserId + "@" + UUID.randomUUID().toString().replace("-", "");
    }

    /** user/rongToken: a new IM token for the login. */
    Reply rongToken(Request req) {
        State.User user = state.loginUser(req);
        if (user == null) {
            return Reply.loginExpired();
        }
        issueImToken(user);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("imUserId", user.imUserId);
        token.put("imToken", user.imToken);
        return Reply.ok("", token);
    }

    /** notice/list: the login's notices. */
    Reply list(Request req) {
        State.User user = state.loginUser(req);
        List<Notice> found = new ArrayList<>();
        for (Notice notice : notices) {
            if (user != null && notice.userId == user.userId) {
                found.add(notice);
            }
        }
        return Reply.ok("", found);
    }

    private Notice find(Request req) {
        State.User user = state.loginUser(req);
        for (Notice notice : notices) {
            if (user != null && notice.userId == user.userId && String.valueOf(notice.noticeId).equals(req.get("noticeId"))) {
                return notice;
            }
        }
        return null;
    }

    /** notice/detail: one of the login's notices. */
    Reply detail(Request req) {
        Notice notice = find(req);
        return notice == null ? Reply.fail("通知不存在") : Reply.ok("", notice);
    }

    /** notice/delete: one of the login's notices. */
    Reply delete(Request req) {
        Notice notice = find(req);
        if (notice == null) {
            return Reply.fail("通知不存在");
        }
        notices.remove(notice);
        return Reply.ok("删除成功", null);
    }
}
