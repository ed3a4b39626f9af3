// The replacement of the app's backend (GUIDE §4): medical records, online consultations (a record submitted to a
// doctor, its order, payment and course: 1 待支付, 2 会诊中, 3 已会诊, 4 会诊历史, 0 cancelled), the doctor's
// conclusion, ratings, and the deletion of uploaded images.
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConsultHandlers {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A patient's medical record; the current one is the record a consultation starts from. */
    static class Record {
        int medicalRecordsId;
        int userId;
        String name;
        String gender;
        Integer age;
        String mobile;
        String symptoms;
        String primaryDiagnosis;
        boolean current;
    }

    /** A consultation: the record as submitted to the doctor, its order and its course. */
    static class Consult {
        int singleId;
        int userId;
        int doctorId;
        int diagnosisType;
        String name;
        String gender;
        Integer age;
        String mobile;
        String symptoms;
        String primaryDiagnosis;
        long creatTime;
        int paymentId;
        long orderNumber;
        float payAmount;
        int state;
        /** The coupons the pending payment spends. */
        List<Integer> couponIds = new ArrayList<>();
        /** When the doctor gave the conclusion (state 3 and later). */
        long concludedTime;
        String information;
        /** Seed only: how long ago the conclusion came, and the seeded images by feature. */
        double concludedHoursAgo;
        Map<String, List<String>> images;
    }

    /** A rating of the doctor (or hospital) and the platform for one order. */
    static class Evaluation {
        int evaluationId;
        int userId;
        String doctorId;
        Integer hospitalId;
        String orderNumber;
        String experienceProject;
        String info;
        String doctorStarLevel;
        String dxyyStarLevel;
        String hospitalStarLevel;
        long creatTime;
    }

    private final State state;
    private final UploadHandlers uploads;
    private final List<Record> records = new ArrayList<>();
    private final List<Consult> consults = new ArrayList<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    private int lastRecordId;
    private int lastSingleId;
    private int lastPaymentId;

    ConsultHandlers(State state, UploadHandlers uploads) {
        this.state = state;
        this.uploads = uploads;
        byte[] image = Base64.getDecoder().decode(state.seed.getAsJsonObject("images").get("xray.png").getAsString());
        long now = System.currentTimeMillis();
        for (Consult consult : new Gson().fromJson(state.seed.get("consults"), Consult[].class)) {
            consult.creatTime = now - 2 * DAY;
            consult.concludedTime = now - (long) (consult.concludedHoursAgo * 60 * 60 * 1000);
            consult.couponIds = new ArrayList<>();
            for (Map.Entry<String, List<String>> feature : consult.images.entrySet()) {
                for (String fileName : feature.getValue()) {
                    uploads.store(consult.userId, consult.singleId, feature.getKey(), fileName, image).creatTime =
                            consult.creatTime;
                }
            }
            lastSingleId = Math.max(lastSingleId, consult.singleId);
            newOrder(consult);
            consults.add(consult);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The userId the request names, if there is such a user. */
    private Integer userId(Request req) {
        State.User user = state.user(req.getInt("userId"));
        return user == null ? null : user.userId;
    }

    // ---- medical records ----

    private Record record(Integer userId, Integer medicalRecordsId) {
        for (Record record : records) {
            if (userId != null && record.userId == userId && medicalRecordsId != null
                    && record.medicalRecordsId == medicalRecordsId) {
                return record;
            }
        }
        return null;
    }

    private void makeCurrent(Record current) {
        for (Record record : records) {
            if (record.userId == current.userId) {
                record.current = record == current;
            }
        }
    }

    /** medicalRecord/list: the user's records, the current one marked isCurrent "1". */
    Reply recordList(Request req) {
        Integer userId = userId(req);
        if (userId == null) {
            return Reply.fail("用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record record : records) {
            if (record.userId == userId) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("medicalRecordsId", record.medicalRecordsId);
                item.put("isCurrent", record.current ? "1" : "0");
                item.put("name", record.name);
                item.put("mobile", record.mobile);
                item.put("gender", record.gender);
                item.put("age", record.age == null ? null : String.valueOf(record.age));
                list.add(item);
            }
        }
        return Reply.ok("", list);
    }

    private Map<String, Object> recordBean(Record record) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("medicalRecordsId", record.medicalRecordsId);
        bean.put("userId", record.userId);
        bean.put("name", record.name);
        bean.put("gender", record.gender);
        bean.put("age", record.age);
        bean.put("mobile", record.mobile);
        bean.put("symptoms", record.symptoms);
        bean.put("primaryDiagnosis", record.primaryDiagnosis);
        return uploads.withImages(bean, "medicalRecords", record.medicalRecordsId);
    }

    /** medicalRecord/detail */
    Reply recordDetail(Request req) {
        Record record = record(userId(req), req.getInt("medicalRecordsId"));
        if (record == null) {
            return Reply.fail("病历不存在");
        }
        return Reply.ok("", recordBean(record));
    }

    /** medicalRecord/save: a new record without medicalRecordsId, else that record; the saved one becomes current. */
    Reply saveRecord(Request req) {
        Integer userId = userId(req);
        if (userId == null) {
            return Reply.fail("用户不存在");
        }
        Record record;
        if (req.get("medicalRecordsId") == null) {
            record = new Record();
            record.medicalRecordsId = ++lastRecordId;
            record.userId = userId;
            records.add(record);
        } else {
            record = record(userId, req.getInt("medicalRecordsId"));
            if (record == null) {
                return Reply.fail("病历不存在");
            }
        }
        record.name = req.get("name");
        record.gender = req.get("gender");
        record.age = req.getInt("age");
        record.mobile = req.get("mobile");
        record.symptoms = req.get("symptoms");
        record.primaryDiagnosis = req.get("primaryDiagnosis");
        makeCurrent(record);
        return Reply.ok("保存成功", recordBean(record));
    }

    /** medicalRecord/current and medicalRecord/forConsult: the user's current record (none: no data). */
    Reply currentRecord(Request req) {
        Integer userId = userId(req);
        for (Record record : records) {
            if (userId != null && record.userId == userId && record.current) {
                return Reply.ok("", recordBean(record));
            }
        }
        return Reply.ok("", null);
    }

    /** medicalRecord/setCurrent */
    Reply setCurrentRecord(Request req) {
        Record record = record(userId(req), req.getInt("medicalRecordsId"));
        if (record == null) {
            return Reply.fail("病历不存在");
        }
        makeCurrent(record);
        return Reply.ok("已设为当前病历", null);
    }

    /** medicalRecord/delete: a deleted current record hands "current" to the first one left. */
    Reply deleteRecord(Request req) {
        Record record = record(userId(req), req.getInt("medicalRecordsId"));
        if (record == null) {
            return Reply.fail("病历不存在");
        }
        records.remove(record);
        if (record.current) {
            for (Record other : records) {
                if (other.userId == record.userId) {
                    makeCurrent(other);
                    break;
                }
            }
        }
        return Reply.ok("删除成功", null);
    }

    /** image/delete: an uploaded image is removed. */
    Reply deleteImage(Request req) {
        Integer uploadId = req.getInt("uploadId");
        if (uploadId == null || state.uploads.remove(uploadId) == null) {
            return Reply.fail("图片不存在");
        }
        return Reply.ok("", null);
    }

    // ---- consultations ----

    private void newOrder(Consult consult) {
        consult.paymentId = ++lastPaymentId;
        consult.orderNumber = 20170000000L + consult.paymentId;
    }

    private Consult consult(Integer singleId) {
        for (Consult consult : consults) {
            if (singleId != null && consult.singleId == singleId) {
                return consult;
            }
        }
        return null;
    }

    private Consult consultByPayment(Integer paymentId) {
        for (Consult consult : consults) {
            if (paymentId != null && consult.paymentId == paymentId) {
                return consult;
            }
        }
        return null;
    }

    private Consult consultByOrder(String orderNumber) {
        for (Consult consult : consults) {
            if (String.valueOf(consult.orderNumber).equals(orderNumber)) {
                return consult;
            }
        }
        return null;
    }

    /** "1" once a day has passed since the conclusion: the patient may end the consultation. */
    private static String endAllowed(Consult consult) {
        return consult.state == 3 && System.currentTimeMillis() - consult.concludedTime >= DAY ? "1" : "0";
    }

    /** The consultation's doctor, as its order and its record show it. */
    private Map<String, Object> withDoctor(Map<String, Object> bean, Consult consult) {
        State.Doctor doctor = state.doctor(consult.doctorId);
        bean.put("doctorId", doctor.doctorId);
        bean.put("doctorName", doctor.trueName);
        bean.put("hospitalName", doctor.hospitalName);
        bean.put("departmentsName", state.department(doctor.departmentsId).name);
        bean.put("positionalTitlesName", state.position(doctor.positionalTitlesId).name);
        bean.put("thumbnailIcon", doctor.thumbnailIcon);
        return bean;
    }

    private Map<String, Object> orderBean(Consult consult) {
        State.Doctor doctor = state.doctor(consult.doctorId);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNumber", consult.orderNumber);
        order.put("paymentId", consult.paymentId);
        order.put("singleId", consult.singleId);
        order.put("state", consult.state);
        order.put("payResults", consult.state >= 2 ? 1 : 0);
        order.put("payAmount", consult.payAmount);
        order.put("diagnosisType", consult.diagnosisType);
        order.put("creatTime", time(consult.creatTime));
        order.put("userId", consult.userId);
        order.put("userName", consult.name);
        order.put("trueName", doctor.trueName);
        order.put("imUserId", LookupHandlers.imUserId(doctor));
        return withDoctor(order, consult);
    }

    private Map<String, Object> consultRecordBean(Consult consult) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("singleId", consult.singleId);
        bean.put("userId", consult.userId);
        bean.put("diagnosisType", consult.diagnosisType);
        bean.put("name", consult.name);
        bean.put("gender", consult.gender);
        bean.put("age", consult.age);
        bean.put("mobile", consult.mobile);
        bean.put("symptoms", consult.symptoms);
        bean.put("primaryDiagnosis", consult.primaryDiagnosis);
        bean.put("creatTime", time(consult.creatTime));
        bean.put("isEndConsultation", endAllowed(consult));
        return uploads.withImages(withDoctor(bean, consult), "interrogationSingle", consult.singleId);
    }

    /**
     * consult/submit: the record goes to a certified doctor as a consultation with its order to pay, priced by the
     * doctor's first-visit (diagnosisType 1) or return-visit (2) price. Its images follow with sessionId = singleId.
     */
    Reply submitConsult(Request req) {
        Integer userId = userId(req);
        Integer doctorId = req.getInt("doctorId");
        State.Doctor doctor = doctorId == null ? null : state.doctor(doctorId);
        if (userId == null || doctor == null || !"2".equals(doctor.status)) {
            return Reply.fail("医生不存在或未认证");
        }
        Consult consult = new Consult();
        consult.singleId = ++lastSingleId;
        consult.userId = userId;
        consult.doctorId = doctorId;
        consult.diagnosisType = "2".equals(req.get("diagnosisType")) ? 2 : 1;
        consult.name = req.get("name");
        consult.gender = req.get("gender");
        consult.age = req.getInt("age");
        consult.mobile = req.get("mobile");
        consult.symptoms = req.get("symptoms");
        consult.primaryDiagnosis = req.get("primaryDiagnosis");
        consult.creatTime = System.currentTimeMillis();
        consult.state = 1;
        consult.payAmount = Float.parseFloat(consult.diagnosisType == 2 ? doctor.visitPrice : doctor.directPrice);
        newOrder(consult);
        consults.add(consult);
        return Reply.ok("提交成功", consultRecordBean(consult));
    }

    /** consult/order: the order of the user's consultation, to pay. */
    Reply consultOrder(Request req) {
        Consult consult = consult(req.getInt("singleId"));
        if (consult == null || !Integer.valueOf(consult.userId).equals(userId(req))) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok("", orderBean(consult));
    }

    /** consult/orderList: the user's consultations in one state. */
    Reply orderList(Request req) {
        Integer userId = userId(req);
        Integer wanted = req.getInt("state");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Consult consult : consults) {
            if (userId != null && consult.userId == userId && wanted != null && consult.state == wanted) {
                list.add(orderBean(consult));
            }
        }
        return Reply.ok("", list);
    }

    /** order/myOrders: every order of the user that is not cancelled, newest first. */
    Reply myOrders(Request req) {
        Integer userId = userId(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Consult consult : consults) {
            if (userId != null && consult.userId == userId && consult.state != 0) {
                list.add(0, orderBean(consult));
            }
        }
        return Reply.ok("", list);
    }

    /** consult/medicalRecord: the record of a consultation, its images and whether it may be ended. */
    Reply consultRecord(Request req) {
        Consult consult = consult(req.getInt("singleId"));
        if (consult == null) {
            return Reply.fail("会诊不存在");
        }
        return Reply.ok("", consultRecordBean(consult));
    }

    /** consult/record: the doctor's conclusion and its images. */
    Reply conclusion(Request req) {
        Consult consult = consult(req.getInt("singleId"));
        if (consult == null || consult.state < 3) {
            return Reply.fail("医生尚未给出会诊结论");
        }
        List<String> images = new ArrayList<>();
        for (State.Upload upload : uploads.of("consultation", consult.singleId)) {
            images.add(uploads.accessUrl(upload));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("consultationId", consult.singleId);
        bean.put("singleId", consult.singleId);
        bean.put("information", consult.information);
        bean.put("creatTime", time(consult.concludedTime));
        bean.put("images", images);
        return Reply.ok("", bean);
    }

    /** consult/cancel: an unpaid consultation is cancelled. */
    Reply cancelConsult(Request req) {
        Consult consult = consultByPayment(req.getInt("paymentId"));
        if (consult == null || consult.state != 1) {
            return Reply.fail("该会诊不能取消");
        }
        consult.state = 0;
        return Reply.ok("会诊已取消", null);
    }

    /** consult/end: a concluded consultation goes to history once a day has passed since the conclusion. */
    Reply endConsult(Request req) {
        Consult consult = consultByPayment(req.getInt("paymentId"));
        if (consult == null || consult.state != 3) {
            return Reply.fail("该会诊不能结束");
        }
        if (!"1".equals(endAllowed(consult))) {
            return Reply.fail("24小时以后才能结束会诊");
        }
        consult.state = 4;
        return Reply.ok("会诊已结束", null);
    }

    // ---- paying a consultation ----

    /**
     * Checks a payment request: the unpaid order (orderNumber + paymentId), the coupons (couponId "3,8": the user's,
     * usable) and the amount, which must be the price less the coupons, not below 0. Returns the error, or null and
     * notes the coupons the payment spends.
     */
    private String checkPayment(Consult consult, Request req) {
        if (consult == null || !String.valueOf(consult.paymentId).equals(req.get("paymentId")) || consult.state != 1) {
            return "订单不存在或已支付";
        }
        List<Integer> couponIds = new ArrayList<>();
        int couponSum = 0;
        if (req.get("couponId") != null) {
            for (String id : req.get("couponId").split(",")) {
                State.Coupon coupon = state.usableCoupon(consult.userId, id);
                if (coupon == null) {
                    return "优惠券不可用";
                }
                couponIds.add(coupon.couponId);
                couponSum += coupon.couponSum;
            }
        }
        float due = Math.max(0, consult.payAmount - couponSum);
        if (req.get("payAmount") == null || Float.parseFloat(req.get("payAmount")) != due) {
            return "支付金额有误";
        }
        consult.couponIds = couponIds;
        return null;
    }

    /** The payment went through: the coupons are spent and the consultation begins. */
    private void paid(Consult consult) {
        for (State.Coupon coupon : state.coupons) {
            if (consult.couponIds.contains(coupon.couponId)) {
                coupon.used = true;
            }
        }
        consult.state = 2;
    }

    /** pay/wechat: the prepaid order WeChat is asked to pay. */
    Reply wechatPay(Request req) {
        return startPayment(req, "2");
    }

    /** pay/alipay: the order string the Alipay SDK pays. */
    Reply alipay(Request req) {
        return startPayment(req, "1");
    }

    /** pay/bank: the bank's web pay page. */
    Reply bankPay(Request req) {
        return startPayment(req, "7");
    }

    /** An online payment of the consultation by the provider of payType (PayHandlers.providerRequest). */
    private Reply startPayment(Request req, String payType) {
        Consult consult = consultByOrder(req.get("orderNumber"));
        String error = checkPayment(consult, req);
        if (error != null) {
            return Reply.fail(error);
        }
        Map<String, Object> payReq = PayHandlers.providerRequest(state, payType, String.valueOf(consult.orderNumber),
                req.get("payAmount"), "在线问诊");
        if (state.providerPays) {
            paid(consult);
        }
        return Reply.ok("", payReq);
    }

    /** pay/free: type 4 a zero-amount order, type 5 an order the coupons cover. */
    Reply freePay(Request req) {
        Consult consult = consultByOrder(req.get("orderNumber"));
        String error = checkPayment(consult, req);
        if (error != null) {
            return Reply.fail(error);
        }
        if (Float.parseFloat(req.get("payAmount")) != 0) {
            return Reply.fail("订单金额不为0,请选择支付方式");
        }
        paid(consult);
        return Reply.ok("支付成功", null);
    }

    /** pay/consultState: state 1 once the order is paid. */
    Reply payState(Request req) {
        Consult consult = consultByOrder(req.get("orderNumber"));
        if (consult == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("state", consult.state >= 2 ? 1 : 0);
        return Reply.ok("", bean);
    }

    /** cms/promptInfo: the notice on the pay screens (info "1"). */
    Reply promptInfo(Request req) {
        JsonElement text = state.seed.getAsJsonObject("promptInfo").get(String.valueOf(req.get("info")));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("promptInfo", text == null ? null : text.getAsString());
        return Reply.ok("", bean);
    }

    // ---- ratings ----

    private Evaluation evaluation(String orderNumber, String experienceProject) {
        for (Evaluation evaluation : evaluations) {
            if (evaluation.orderNumber.equals(orderNumber) && String.valueOf(evaluation.experienceProject)
                    .equals(String.valueOf(experienceProject))) {
                return evaluation;
            }
        }
        return null;
    }

    /** evaluation/detail: the user's rating of an order, or an empty one. */
    Reply evaluationDetail(Request req) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("auditInfo", "0");
        Evaluation evaluation = req.get("orderNumber") == null ? null
                : evaluation(req.get("orderNumber"), req.get("experienceProject"));
        List<Map<String, Object>> images = new ArrayList<>();
        if (evaluation != null) {
            bean.put("evaluationId", String.valueOf(evaluation.evaluationId));
            bean.put("doctorStarLevel", evaluation.doctorStarLevel);
            bean.put("dxyyStarLevel", evaluation.dxyyStarLevel);
            bean.put("hospitalStarLevel", evaluation.hospitalStarLevel);
            bean.put("experienceProject", evaluation.experienceProject);
            bean.put("info", evaluation.info);
            bean.put("creatTime", time(evaluation.creatTime));
            for (State.Upload upload : uploads.of("evaluation", evaluation.evaluationId)) {
                images.add(uploads.bean(upload));
            }
        }
        bean.put("evaluationList", images);
        return Reply.ok("", bean);
    }

    /** evaluation/submit: a new rating of an order, or the change of the one it names; images follow. */
    Reply submitEvaluation(Request req) {
        Integer userId = userId(req);
        if (userId == null || req.get("orderNumber") == null) {
            return Reply.fail("评价失败");
        }
        Evaluation evaluation = evaluation(req.get("orderNumber"), req.get("experienceProject"));
        if (evaluation == null) {
            evaluation = new Evaluation();
            evaluation.evaluationId = evaluations.size() + 1;
            evaluation.userId = userId;
            evaluation.orderNumber = req.get("orderNumber");
            evaluation.experienceProject = req.get("experienceProject");
            evaluations.add(evaluation);
        }
        evaluation.doctorId = req.get("doctorId");
        evaluation.hospitalId = req.getInt("hospitalId");
        evaluation.info = req.get("info");
        evaluation.doctorStarLevel = req.get("doctorStarLevel");
        evaluation.dxyyStarLevel = req.get("dxyyStarLevel");
        evaluation.hospitalStarLevel = req.get("hospitalStarLevel");
        evaluation.creatTime = System.currentTimeMillis();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("evaluationId", String.valueOf(evaluation.evaluationId));
        return Reply.ok("评价成功", bean);
    }

    /** The file names of the images an owner (feature + sessionId) holds. */
    List<String> images(String feature, int sessionId) {
        List<String> names = new ArrayList<>();
        for (State.Upload upload : uploads.of(feature, sessionId)) {
            names.add(upload.fileName);
        }
        return names;
    }

    /** The state of the consultation with this order. */
    int consultState(String orderNumber) {
        return consultByOrder(orderNumber).state;
    }

    /** The rating kept for an order, as "doctor/platform stars: text (N张图片)", or null. */
    String rating(String orderNumber) {
        for (Evaluation evaluation : evaluations) {
            if (evaluation.orderNumber.equals(orderNumber)) {
                return evaluation.doctorStarLevel + "/" + evaluation.dxyyStarLevel + ": " + evaluation.info + " ("
                        + images("evaluation", evaluation.evaluationId).size() + "张图片)";
            }
        }
        return null;
    }
}
