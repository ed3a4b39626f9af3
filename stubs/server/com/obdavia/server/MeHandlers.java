// The replacement of the app's backend (GUIDE §4): the 我的 endpoints — profile and avatar, health history, my QR
// card, invitations, the share list, coupons (mine, on sale, claim, buy order, delete), bank card, feedback and the
// customer-service phone.
package com.obdavia.server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeHandlers {

    /** The card text of a user's QR card: the invite link QrScanActivity reads. */
    private static final String INVITE_LINK = "membershipProfile/inviteCode?inviterCode=";

    static class DiseaseHistory {
        int patientHistoryId;
        int userId;
        String nowDisease;
        String pastDisease;
        String personalDisease;
        String familyDisease;
    }

    static class BankCard {
        int cardId;
        int userId;
        int bankId;
        String address;
        String cardNumber;
        String openName;
        String openBankName;
    }

    /** A coupon on sale (free to claim when isFree is "1"); amount is how many are left. */
    static class BuyCoupon {
        String buyCouponId;
        String amount;
        String payMethod;
        String isFree;
        String receiveAmount;
        String couponSum;
        String bugSum;
        String couponEndTime;
        String payProject;
        String overdue;
    }

    static class Feedback {
        int feedbackId;
        int userId;
        String content;
        String mobile;
        long creatTime;
    }

    private final State state;
    private final UploadHandlers uploads;
    private final Gson gson = new Gson();
    private final List<DiseaseHistory> histories = new ArrayList<>();
    private final List<BankCard> cards = new ArrayList<>();
    private final List<BuyCoupon> buyCoupons;
    private final List<Feedback> feedbacks = new ArrayList<>();

    MeHandlers(State state, UploadHandlers uploads) {
        this.state = state;
        this.uploads = uploads;
        histories.addAll(Arrays.asList(gson.fromJson(state.seed.get("diseaseHistories"), DiseaseHistory[].class)));
        buyCoupons = new ArrayList<>(Arrays.asList(gson.fromJson(state.seed.get("buyCoupons"), BuyCoupon[].class)));
    }

    /** user/uploadPortrait: the first part is the avatar, the second its thumbnail. */
    Reply uploadPortrait(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null || req.files.size() < 2) {
            return Reply.fail("头像上传失败");
        }
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            urls[i] = uploads.accessUrl(uploads.store(user.userId, 0, "portrait", req.files.get(i).fileName,
                    req.files.get(i).bytes));
        }
        user.userIcon = urls[0];
        user.thumbnailIcon = urls[1];
        Map<String, Object> portrait = new LinkedHashMap<>();
        portrait.put("userIcon", user.userIcon);
        portrait.put("thumbnailIcon", user.thumbnailIcon);
        return Reply.ok("头像上传成功", portrait);
    }

    /** user/updateProfile: only the values sent change. */
    Reply updateProfile(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (req.get("trueName") != null) {
            user.trueName = req.get("trueName");
        }
        if (req.get("gender") != null) {
            user.gender = req.getInt("gender");
        }
        if (req.get("birthday") != null) {
            user.birthday = req.get("birthday");
        }
        return Reply.ok("修改成功", null);
    }

    private DiseaseHistory history(int userId) {
        for (DiseaseHistory history : histories) {
            if (history.userId == userId) {
                return history;
            }
        }
        return null;
    }

    /** user/diseaseHistory */
    Reply diseaseHistory(Request req) {
        State.User user = state.user(req.getInt("userId"));
        return user == null ? Reply.fail("用户不存在") : Reply.ok("", history(user.userId));
    }

    /** user/saveDiseaseHistory: the form as sent; a field left out (the app leaves out empty ones) is empty. */
    Reply saveDiseaseHistory(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        DiseaseHistory history = history(user.userId);
        if (history == null) {
            history = new DiseaseHistory();
            history.patientHistoryId = histories.size() + 1;
            history.userId = user.userId;
            histories.add(history);
        }
        history.nowDisease = req.get("nowDisease");
        history.pastDisease = req.get("pastDisease");
        history.personalDisease = req.get("personalDisease");
        history.familyDisease = req.get("familyDisease");
        return Reply.ok("保存成功", history);
    }

    /** user/qrCode: the user's card, whose QR text is the user's invite link. */
    Reply qrCode(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("mobile", user.mobile);
        card.put("thumbnailIcon", user.thumbnailIcon);
        card.put("trueName", user.trueName);
        card.put("url", state.baseUrl + INVITE_LINK + user.inviteCode);
        return Reply.ok("", card);
    }

    /** membershipProfile/inviteList: the accounts of one role that registered with my code, 10 a page from 1. */
    Reply inviteList(Request req) {
        State.User user = null;
        for (State.User each : state.users) {
            if (each.membershipId.toString().equals(req.get("MembershipId"))) {
                user = each;
            }
        }
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        int role = req.getInt("accountRole");
        int doctors = 0;
        int users = 0;
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Invite invite : state.invites) {
            if (!invite.inviterCode.equals(user.inviteCode)) {
                continue;
            }
            if (invite.accountRole == 1) {
                doctors++;
            } else {
                users++;
            }
            if (invite.accountRole == role) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("trueName", invite.trueName);
                bean.put("mobile", invite.mobile);
                bean.put("inviteTime", String.valueOf(invite.inviteTime));
                found.add(bean);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inviteCode", user.inviteCode);
        data.put("doctors", String.valueOf(doctors));
        data.put("users", String.valueOf(users));
        data.put("list", State.page(found, req.getInt("pageNum"), null));
        return Reply.ok("", data);
    }

    /** cms/shareList */
    Reply shareList(Request req) {
        return Reply.ok("", state.seed.get("shareList"));
    }

    /** cms/kefu */
    Reply kefu(Request req) {
        return Reply.ok("", state.seed.get("kefu"));
    }

    /** coupon/myCoupons: the user's coupons whose state is one of the listed ("1,2,3"). */
    Reply myCoupons(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<String> states = Arrays.asList(String.valueOf(req.get("state")).split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Coupon coupon : state.coupons) {
            String couponState = State.couponState(coupon);
            if (coupon.userId == user.userId && states.contains(couponState)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("couponId", coupon.couponId);
                bean.put("couponSum", coupon.couponSum);
                bean.put("couponEndTime", coupon.couponEndTime);
                bean.put("state", couponState);
                found.add(bean);
            }
        }
        return Reply.ok("", found);
    }

    /** coupon/delete: the login's own coupon. */
    Reply deleteCoupon(Request req) {
        State.User user = state.loginUser(req);
        for (State.Coupon coupon : state.coupons) {
            if (user != null && coupon.userId == user.userId && String.valueOf(coupon.couponId).equals(req.get("couponId"))) {
                state.coupons.remove(coupon);
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.fail("优惠券不存在");
    }

    /** coupon/buyList: the coupons on sale; overdue "1" once past their last day. */
    Reply buyList(Request req) {
        for (BuyCoupon buyCoupon : buyCoupons) {
            buyCoupon.overdue = LocalDate.parse(buyCoupon.couponEndTime).isBefore(LocalDate.now()) ? "1" : "0";
        }
        return Reply.ok("", buyCoupons);
    }

    private BuyCoupon buyCoupon(Request req) {
        for (BuyCoupon buyCoupon : buyCoupons) {
            if (buyCoupon.buyCouponId.equals(req.get("buyCouponId"))) {
                return buyCoupon;
            }
        }
        return null;
    }

    /** coupon/receive: claims a free coupon on sale; the user gets a coupon worth its receiveAmount. */
    Reply receiveCoupon(Request req) {
        State.User user = state.user(req.getInt("userId"));
        BuyCoupon buyCoupon = buyCoupon(req);
        if (user == null || buyCoupon == null || !"1".equals(buyCoupon.isFree)) {
            return Reply.fail("优惠券不存在");
        }
        if (LocalDate.parse(buyCoupon.couponEndTime).isBefore(LocalDate.now())) {
            return Reply.fail("该优惠券已过期");
        }
        if (Integer.parseInt(buyCoupon.amount) <= 0) {
            return Reply.fail("该优惠券已领完");
        }
        buyCoupon.amount = String.valueOf(Integer.parseInt(buyCoupon.amount) - 1);
        giveCoupon(user.userId, buyCoupon);
        return Reply.ok("领取成功", null);
    }

    /** The coupon a user gets from a coupon on sale (claimed, or bought once its order is paid). */
    void giveCoupon(int userId, BuyCoupon buyCoupon) {
        State.Coupon coupon = new State.Coupon();
        coupon.couponId = ++state.lastCouponId;
        coupon.userId = userId;
        coupon.couponSum = Integer.parseInt(buyCoupon.receiveAmount);
        coupon.couponEndTime = buyCoupon.couponEndTime;
        state.coupons.add(coupon);
    }

    /** coupon/buyOrder: an order (project "4") for a coupon on sale, to be paid in PayActivity. */
    Reply buyOrder(Request req) {
        State.User user = state.user(req.getInt("userId"));
        BuyCoupon buyCoupon = buyCoupon(req);
        if (user == null || buyCoupon == null || "1".equals(buyCoupon.isFree)) {
            return Reply.fail("优惠券不存在");
        }
        String orderNumber = "YHQ" + System.currentTimeMillis() + state.payOrders.size();
        // paid in PayActivity (PayHandlers): the coupon is the user's once paid
        State.PayOrder payOrder = new State.PayOrder();
        payOrder.orderNumber = orderNumber;
        payOrder.payProject = buyCoupon.payProject;
        payOrder.project = "购买优惠券";
        payOrder.orderSum = buyCoupon.bugSum;
        payOrder.userId = user.userId;
        payOrder.onPaid = () -> giveCoupon(user.userId, buyCoupon);
        state.payOrders.put(orderNumber, payOrder);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNumber", orderNumber);
        order.put("project", buyCoupon.payProject);
        return Reply.ok("", order);
    }

    private BankCard card(int userId) {
        for (BankCard card : cards) {
            if (card.userId == userId) {
                return card;
            }
        }
        return null;
    }

    /** bank/cardInfo */
    Reply cardInfo(Request req) {
        State.User user = state.user(req.getInt("userId"));
        return user == null ? Reply.fail("用户不存在") : Reply.ok("", card(user.userId));
    }

    /** bank/saveCard: one card per user, replaced on each save. */
    Reply saveCard(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        BankCard card = card(user.userId);
        if (card == null) {
            card = new BankCard();
            card.cardId = cards.size() + 1;
            card.userId = user.userId;
            cards.add(card);
        }
        card.bankId = req.getInt("bankId");
        card.address = req.get("address");
        card.cardNumber = req.get("cardNumber");
        card.openName = req.get("openName");
        card.openBankName = req.get("openBankName");
        return Reply.ok("保存成功", card);
    }

    /** feedback/submit: the text; its images follow by image/upload with feature "feedback" and this feedbackId. */
    Reply submitFeedback(Request req) {
        State.User user = state.user(req.getInt("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Feedback feedback = new Feedback();
        feedback.feedbackId = feedbacks.size() + 1;
        feedback.userId = user.userId;
        feedback.content = req.get("content");
        feedback.mobile = req.get("mobile");
        feedback.creatTime = System.currentTimeMillis();
        feedbacks.add(feedback);
        return Reply.ok("", feedback);
    }

    /** Each feedback of the user as "content (N张图片)". */
    List<String> feedbacks(int userId) {
        List<String> found = new ArrayList<>();
        for (Feedback feedback : feedbacks) {
            if (feedback.userId == userId) {
                found.add(feedback.content + " (" + uploads.of("feedback", feedback.feedbackId).size() + "张图片)");
            }
        }
        return found;
    }
}
