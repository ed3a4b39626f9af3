// The replacement of the app's backend (GUIDE §4): the home and doctor endpoints — banners, health news by
// category (paged), doctor and referral reviews (paged: the seeded ones and those rated here), quick booking,
// and the patient's doctors: friend requests both ways, accepting or refusing them, the friends list and
// unbinding.
package com.obdavia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeHandlers {

    private final State state;
    private final ConsultHandlers consult;
    private final BookingHandlers bookings;

    HomeHandlers(State state, ConsultHandlers consult, BookingHandlers bookings) {
        this.state = state;
        this.consult = consult;
        this.bookings = bookings;
    }

    /** cms/banners */
    Reply banners(Request req) {
        return Reply.ok("", state.seed.get("banners"));
    }

    /** cms/infoCategories */
    Reply infoCategories(Request req) {
        return Reply.ok("", state.seed.get("infoCategories"));
    }

    /**
     * cms/infoList: the newest articles, of the category "categoryId" when given; pageNum counts from 1
     * (missing = first page), 10 a page. Each opens at this server's news page.
     */
    Reply infoList(Request req) {
        String categoryId = req.get("categoryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.seed.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (categoryId == null || categoryId.equals(article.get("categoryId").getAsString())) {
                JsonObject item = article.deepCopy();
                item.addProperty("categoryName", categoryName(article.get("categoryId").getAsString()));
                item.addProperty("url", state.baseUrl + "h5/news?articleId=" + article.get("articleId").getAsString());
                found.add(item);
            }
        }
        // the app ends the list's loading on a success message
        return Reply.ok("查询成功", State.page(found, req.getInt("pageNum"), null));
    }

    /** evaluation/doctorList: the reviews of the doctor "doctorId", pageSize a page. */
    Reply doctorReviews(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject review : reviews("doctorReviews", false)) {
            JsonElement doctorId = review.get("doctorId");
            if (!doctorId.isJsonNull() && doctorId.getAsString().equals(req.get("doctorId"))) {
                found.add(review);
            }
        }
        return Reply.ok("", State.page(found, req.getInt("pageNum"), req.getInt("pageSize")));
    }

    /** evaluation/list: the reviews of referrals (医院会诊), pageSize a page. */
    Reply referralReviews(Request req) {
        return Reply.ok("", State.page(reviews("referralReviews", true), req.getInt("pageNum"), req.getInt("pageSize")));
    }

    /**
     * The seeded reviews of this list and the ratings kept by evaluation/submit, those of referrals (with a
     * hospital) or of doctors, newest first.
     */
    private List<JsonObject> reviews(String seeded, boolean referrals) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement element : state.seed.getAsJsonArray(seeded)) {
            reviews.add(element.getAsJsonObject());
        }
        for (ConsultHandlers.Evaluation evaluation : consult.evaluations) {
            if ((evaluation.hospitalId != null) == referrals) {
                JsonObject review = new JsonObject();
                review.addProperty("doctorId", evaluation.doctorId);
                review.addProperty("mobile", state.user(evaluation.userId).mobile);
                review.addProperty("info", evaluation.info);
                review.addProperty("doctorStarLevel", evaluation.doctorStarLevel);
                review.addProperty("dxyyStarLevel", evaluation.dxyyStarLevel);
                review.addProperty("hospitalStarLevel", evaluation.hospitalStarLevel);
                review.addProperty("experienceProject", evaluation.experienceProject);
                review.addProperty("creatTime", String.valueOf(evaluation.creatTime));
                BookingHandlers.Hospital hospital = bookings.hospital(evaluation.hospitalId);
                if (hospital != null) {
                    review.addProperty("hospitalName", hospital.name);
                }
                reviews.add(review);
            }
        }
        reviews.sort(Comparator.comparingLong((JsonObject review) -> review.get("creatTime").getAsLong()).reversed());
        return reviews;
    }

    /** cms/quickOrder: the quick booking text and hotline. */
    Reply quickOrder(Request req) {
        return Reply.ok("", state.seed.get("quickOrder"));
    }

    /** doctor/addFriend: the login asks the doctor "doctorId" to be friends ("source" tells from where). */
    Reply addFriend(Request req) {
        State.User user = state.loginUser(req);
        Integer doctorId = req.getInt("doctorId");
        if (user == null) {
            return Reply.loginExpired();
        }
        if (doctorId == null || state.doctor(doctorId) == null) {
            return Reply.fail("医生不存在");
        }
        State.Relation relation = state.relation(user.userId, doctorId);
        if (relation != null && relation.state == 2) {
            return Reply.fail("已是好友");
        }
        if (relation != null && relation.state == 1) {
            return Reply.fail("已发送过好友请求，请等待医生确认");
        }
        if (relation == null) {
            relation = new State.Relation();
            relation.userId = user.userId;
            relation.doctorId = doctorId;
            state.relations.add(relation);
        }
        relation.request = 2;
        relation.source = req.getInt("source") == null ? 0 : req.getInt("source");
        relation.state = 1;
        return Reply.ok("好友请求已发送，请等待医生确认", null);
    }

    /** doctor/myDoctors: the login's doctor friends. */
    Reply myDoctors(Request req) {
        State.User user = state.loginUser(req);
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Relation relation : state.relations) {
            if (user != null && relation.userId == user.userId && relation.state == 2) {
                State.Doctor doctor = state.doctor(relation.doctorId);
                Map<String, Object> item = doctorItem(doctor);
                item.put("doctorId", doctor.doctorId);
                item.put("positionaltitlesName", state.position(doctor.positionalTitlesId).name);
                item.put("latitude", doctor.latitude);
                item.put("longitude", doctor.longitude);
                found.add(item);
            }
        }
        // as cms/infoList: the list's loading ends on a success message
        return Reply.ok("查询成功", found);
    }

    /** doctor/bind: the login ends the friendship with the doctor "doctorId". */
    Reply unbind(Request req) {
        State.User user = state.loginUser(req);
        State.Relation relation = user == null || req.getInt("doctorId") == null ? null
                : state.relation(user.userId, req.getInt("doctorId"));
        if (relation == null || relation.state != 2) {
            return Reply.fail("该医生不是您的好友");
        }
        state.relations.remove(relation);
        return Reply.ok("已解除好友关系", null);
    }

    /** doctor/newDoctors: the login's friend requests, from doctors and to doctors, with their state. */
    Reply newDoctors(Request req) {
        State.User user = state.loginUser(req);
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Relation relation : state.relations) {
            if (user != null && relation.userId == user.userId) {
                State.Doctor doctor = state.doctor(relation.doctorId);
                Map<String, Object> item = doctorItem(doctor);
                item.put("doctorUserId", doctor.doctorId);
                item.put("positionalTitlesName", state.position(doctor.positionalTitlesId).name);
                item.put("request", relation.request);
                item.put("source", relation.source);
                item.put("state", relation.state);
                found.add(item);
            }
        }
        return Reply.ok("", found);
    }

    /** doctor/answerRequest: the login accepts (state 2) or refuses (state 3) the request of "doctorUserId". */
    Reply answerRequest(Request req) {
        State.User user = state.loginUser(req);
        State.Relation relation = user == null || req.getInt("doctorUserId") == null ? null
                : state.relation(user.userId, req.getInt("doctorUserId"));
        Integer answer = req.getInt("state");
        if (relation == null || relation.request != 1 || relation.state != 1) {
            return Reply.fail("该请求不存在或已处理");
        }
        if (answer == null || (answer != 2 && answer != 3)) {
            return Reply.fail("参数错误");
        }
        relation.state = answer;
        return Reply.ok(answer == 2 ? "已添加为好友" : "已拒绝", null);
    }

    private Map<String, Object> doctorItem(State.Doctor doctor) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("trueName", doctor.trueName);
        item.put("hospitalName", doctor.hospitalName);
        item.put("departmentsName", state.department(doctor.departmentsId).name);
        item.put("thumbnailIcon", doctor.thumbnailIcon);
        return item;
    }

    private String categoryName(String categoryId) {
        for (JsonElement element : state.seed.getAsJsonArray("infoCategories")) {
            if (element.getAsJsonObject().get("categoryId").getAsString().equals(categoryId)) {
                return element.getAsJsonObject().get("categoryName").getAsString();
            }
        }
        return "";
    }
}
