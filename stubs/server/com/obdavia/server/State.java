// The replacement of the app's backend (GUIDE §4): the server's state, kept in memory and seeded from /seed.json.
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static class Area {
        int areaId;
        String areaName;
        String areaCode;
        int parentId;
    }

    public static class Department {
        int departmentsId;
        int hasChildren;
        String image;
        String name;
        int isDisplay;
        int parentId;
    }

    public static class Position {
        int positionaltitlesId;
        String name;
    }

    public static class Bank {
        int bankId;
        String name;
    }

    public static class DbVersion {
        int versionId;
        int version;
    }

    /** A doctor as seeded: the list and detail beans are made from it. */
    public static class Doctor {
        int doctorId;
        String trueName;
        String hospitalName;
        int areaId;
        int departmentsId;
        int positionalTitlesId;
        String doctorRole;
        int famous;
        /** "2" = certified. */
        String status;
        String isUserChat;
        String directPrice;
        String triagePrice;
        String visitPrice;
        String showDirectPrice;
        String showTriagePrice;
        String showVisitPrice;
        String thumbnailIcon;
        String latitude;
        String longitude;
        String skilled;
        String experience;
        String honorResults;
        String reasons;
    }

    /** A patient account; its fields are the app's Patient bean, so it is sent as it is. */
    public static class User {
        Integer userId;
        String mobile;
        Integer mobileType;
        String token;
        String name;
        String trueName;
        Integer gender;
        String birthday;
        Integer age;
        String thumbnailIcon;
        Integer status;
        String dxyy;
        Integer membershipId;
        String userIcon;
        /** the code others register with to count as invited by this user */
        String inviteCode;
        /** the IM account and its token (MessageHandlers.issueImToken) */
        String imUserId;
        String imToken;
    }

    /** A coupon a user holds: usable until its last day couponEndTime (yyyy-MM-dd) unless used. */
    public static class Coupon {
        int couponId;
        int userId;
        int couponSum;
        String couponEndTime;
        boolean used;
    }

    /** An account that registered with someone's invite code; accountRole 1 doctor, 2 user. */
    public static class Invite {
        String inviterCode;
        int accountRole;
        String trueName;
        String mobile;
        long inviteTime;
    }

    /**
     * An order PayActivity pays (a booking or a coupon bought): payProject names its kind, project is the name shown,
     * orderSum the amount. A payment marks the coupons it uses as used, sets paid and runs onPaid.
     */
    public static class PayOrder {
        String orderNumber;
        String payProject;
        String project;
        String orderSum;
        int userId;
        boolean paid;
        /** the coupons an online payment started for this order will use once it is paid */
        List<Coupon> coupons = new ArrayList<>();
        Runnable onPaid;
    }

    /** A circle of the community; isDefault "1": every user is in it and cannot quit it, "0": users join it. */
    public static class Circle {
        int ccId;
        String name;
        String image;
        String digest;
        String isDefault;
    }

    /** A post in a circle, written by a doctor (doctorId) or a patient (userId); essence "1" = 精华. */
    public static class Post {
        int caId;
        int ccId;
        Integer doctorId;
        Integer userId;
        String title;
        String content;
        String essence;
        String isAnonymous;
        long releaseTime;
        int browse;
        int praise;
    }

    /** A like or a collection of a post (CommunityHandlers) by an account, "u<userId>" or "d<doctorId>". */
    public static class Mark {
        int caId;
        String account;
        long time;
    }

    /**
     * A patient's friendship with a doctor (HomeHandlers): request 1 = the doctor asked, 2 = the patient asked;
     * state 1 = asked, 2 = friends, 3 = refused.
     */
    public static class Relation {
        int userId;
        int doctorId;
        int request;
        int source;
        int state;
    }

    public static class Upload {
        int uploadId;
        int userId;
        int sessionId;
        String feature;
        String fileName;
        byte[] bytes;
        long creatTime;
    }

    final String baseUrl;
    final RSAPublicKey publicKey;
    final List<Area> areas;
    final List<Department> departments;
    final List<Position> positions;
    final List<Bank> banks;
    final List<DbVersion> dbVersions;
    final List<Doctor> doctors;
    final JsonObject h5Urls;
    final JsonObject appUpdate;
    final JsonObject shares;
    final JsonObject pages;
    /** the whole seed, for the handlers that read their own keys */
    final JsonObject seed;
    final List<Coupon> coupons;
    final List<Invite> invites;
    int lastCouponId;
    /**
     * There is no payment provider (Alipay, WeChat, the bank) to tell the backend that the user paid. Tests that set a
     * pay stand-in to paid set this too: a payment the app then asks for counts as paid at once, as the provider's
     * notice would make it.
     */
    boolean providerPays;

    final List<User> users = new ArrayList<>();
    /** userId → password */
    final Map<Integer, String> passwords = new HashMap<>();
    /** identifying (client UUID) → the answer the client must send as "encrypted" */
    final Map<String, String> challenges = new HashMap<>();
    /** mobile → the last SMS code sent to it */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Whether online consultation is open (app/consultOrNot). */
    boolean consultOpen = true;
    final Map<Integer, Upload> uploads = new HashMap<>();
    final List<Circle> circles;
    /** userId → the circles (ccId) the user joined; default circles are not listed */
    final Map<Integer, Set<Integer>> joinedCircles = new HashMap<>();
    final List<Post> posts;
    /** the likes and the collections of posts (CommunityHandlers) */
    final List<Mark> praises = new ArrayList<>();
    final List<Mark> collects = new ArrayList<>();
    /** account → the accounts it follows, both "u<userId>" or "d<doctorId>" (CommunityHandlers) */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** the patients' friendships and friend requests with doctors (HomeHandlers) */
    final List<Relation> relations;
    /** orderNumber → an order to pay (PayHandlers) */
    final Map<String, PayOrder> payOrders = new HashMap<>();
    int lastUploadId;

    public State(String baseUrl) {
        this.baseUrl = baseUrl;
        Gson gson = new Gson();
        JsonObject seed = new JsonParser().parse(readSeed().replace("{base}", baseUrl)).getAsJsonObject();
        try {
            byte[] key = Base64.getDecoder().decode(seed.get("rsaPublicKey").getAsString());
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        } catch (Exception e) {
            throw new IllegalStateException("bad rsaPublicKey in seed.json", e);
        }
        areas = Arrays.asList(gson.fromJson(seed.get("areas"), Area[].class));
        departments = Arrays.asList(gson.fromJson(seed.get("departments"), Department[].class));
        positions = Arrays.asList(gson.fromJson(seed.get("positions"), Position[].class));
        banks = Arrays.asList(gson.fromJson(seed.get("banks"), Bank[].class));
        dbVersions = Arrays.asList(gson.fromJson(seed.get("dbVersions"), DbVersion[].class));
        doctors = Arrays.asList(gson.fromJson(seed.get("doctors"), Doctor[].class));
        h5Urls = seed.getAsJsonObject("h5Urls");
        appUpdate = seed.getAsJsonObject("appUpdate");
        shares = seed.getAsJsonObject("shares");
        pages = seed.getAsJsonObject("pages");
        this.seed = seed;
        circles = Arrays.asList(gson.fromJson(seed.get("circles"), Circle[].class));
        for (JsonElement element : seed.getAsJsonArray("circleMembers")) {
            joinedCircles(element.getAsJsonObject().get("userId").getAsInt())
                    .add(element.getAsJsonObject().get("ccId").getAsInt());
        }
        posts = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("circlePosts"), Post[].class)));
        relations = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("doctorRelations"), Relation[].class)));
        coupons = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("coupons"), Coupon[].class)));
        for (Coupon coupon : coupons) {
            lastCouponId = Math.max(lastCouponId, coupon.couponId);
        }
        invites = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("invites"), Invite[].class)));
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(element, User.class);
            users.add(user);
            passwords.put(user.userId, element.getAsJsonObject().get("password").getAsString());
        }
    }

    private static String readSeed() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
    }

    Set<Integer> joinedCircles(int userId) {
        Set<Integer> joined = joinedCircles.get(userId);
        if (joined == null) {
            joined = new HashSet<>();
            joinedCircles.put(userId, joined);
        }
        return joined;
    }

    /** "1" when the account liked (marks = praises) or collected (collects) the post, else "0". */
    static String marked(List<Mark> marks, int caId, String account) {
        for (Mark mark : marks) {
            if (mark.caId == caId && mark.account.equals(account)) {
                return "1";
            }
        }
        return "0";
    }

    /** The accounts the account follows. */
    Set<String> follows(String account) {
        Set<String> followed = follows.get(account);
        if (followed == null) {
            followed = new HashSet<>();
            follows.put(account, followed);
        }
        return followed;
    }

    /** The account that wrote the post. */
    static String author(Post post) {
        return post.doctorId != null ? "d" + post.doctorId : "u" + post.userId;
    }

    Circle circle(int ccId) {
        for (Circle circle : circles) {
            if (circle.ccId == ccId) {
                return circle;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    User userByToken(String token) {
        for (User user : users) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** The logged-in user of the request: the one its token belongs to, or null. */
    User loginUser(Request req) {
        return userByToken(req.token);
    }

    User user(Integer userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** "1" usable, "2" used, "3" expired (past its last day). */
    static String couponState(Coupon coupon) {
        if (coupon.used) {
            return "2";
        }
        return LocalDate.parse(coupon.couponEndTime).isBefore(LocalDate.now()) ? "3" : "1";
    }

    /** The user's coupon of this id while it is usable, or null. */
    Coupon usableCoupon(int userId, String couponId) {
        for (Coupon coupon : coupons) {
            if (coupon.userId == userId && String.valueOf(coupon.couponId).equals(couponId)
                    && "1".equals(couponState(coupon))) {
                return coupon;
            }
        }
        return null;
    }

    /** Page pageNum (from 1; missing or below 1 = the first) of size items (missing: 10). */
    static <T> List<T> page(List<T> items, Integer pageNum, Integer size) {
        int pageSize = size == null || size < 1 ? 10 : size;
        int from = Math.min(items.size(), (pageNum == null || pageNum < 1 ? 0 : pageNum - 1) * pageSize);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    Area area(int areaId) {
        for (Area area : areas) {
            if (area.areaId == areaId) {
                return area;
            }
        }
        return null;
    }

    Department department(int departmentsId) {
        for (Department department : departments) {
            if (department.departmentsId == departmentsId) {
                return department;
            }
        }
        return null;
    }

    Position position(int positionaltitlesId) {
        for (Position position : positions) {
            if (position.positionaltitlesId == positionaltitlesId) {
                return position;
            }
        }
        return null;
    }

    /** The patient's friendship or friend request with the doctor, or null. */
    Relation relation(int userId, int doctorId) {
        for (Relation relation : relations) {
            if (relation.userId == userId && relation.doctorId == doctorId) {
                return relation;
            }
        }
        return null;
    }

    Doctor doctor(int doctorId) {
        for (Doctor doctor : doctors) {
            if (doctor.doctorId == doctorId) {
                return doctor;
            }
        }
        return null;
    }
}
