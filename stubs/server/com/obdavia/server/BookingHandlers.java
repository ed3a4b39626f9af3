// The replacement of the app's backend (GUIDE §4): the bookings — expert clinics (预约坐诊), surgeries (预约手术) and
// hospital referrals (医院会诊): what can be booked, a booking's order (paid in PayActivity, PayHandlers), my paid
// bookings and their details, each booking's medical info with its images, and the expert's advice.
package com.obdavia.server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookingHandlers {

    /** The payProject of each kind of booking. */
    static final String CLINIC = "1";
    static final String REFERRAL = "2";
    static final String SURGERY = "3";

    /** An expert clinic: a day at an address with its experts, each taking appointmentQuota bookings. */
    static class Clinic {
        int activityId;
        String title;
        String image;
        String content;
        String address;
        long time;
        /** the last moment to book */
        long endTime;
        String temps;
        String visitCost;
        String hoTelephone;
        String dxTelephone;
        String instructions;
        List<Expert> experts;
    }

    static class Expert {
        int activityDoctorId;
        int doctorId;
        int appointmentQuota;
    }

    static class SurgeryDoctor {
        int doctorId;
        String surgeryPrice;
    }

    static class Hospital {
        int hospitalId;
        String name;
    }

    static class Service {
        int rstId;
        String name;
        String price;
    }

    static class Info {
        String name;
        int age;
        String gender;
        String mobile;
        String symptoms;
        String primaryDiagnosis;
    }

    static class Advice {
        String information;
        List<String> images;
    }

    /** A booking of one kind (its payProject); listed in my bookings once its order is paid. */
    static class Booking {
        String kind;
        int id;
        int userId;
        String orderNumber;
        String orderSum;
        long creatTime;
        int activityDoctorId;
        int doctorId;
        int hospitalId;
        String name;
        String telephone;
        long referralTime;
        List<Integer> rstIds;
        Info info;
        Advice advice;
    }

    private final State state;
    private final UploadHandlers uploads;
    private final List<Clinic> clinics;
    private final List<SurgeryDoctor> surgeryDoctors;
    private final List<Hospital> hospitals;
    private final List<Service> services;
    private final List<Booking> bookings;
    /** referral order numbers handed out → the user they were handed to */
    private final Map<String, Integer> referralNumbers = new HashMap<>();
    private int lastBookingId;
    private int lastOrder;

    BookingHandlers(State state, UploadHandlers uploads) {
        this.state = state;
        this.uploads = uploads;
        Gson gson = new Gson();
        clinics = Arrays.asList(gson.fromJson(state.seed.get("clinics"), Clinic[].class));
        surgeryDoctors = Arrays.asList(gson.fromJson(state.seed.get("surgeryDoctors"), SurgeryDoctor[].class));
        hospitals = Arrays.asList(gson.fromJson(state.seed.get("referralHospitals"), Hospital[].class));
        services = Arrays.asList(gson.fromJson(state.seed.get("referralServices"), Service[].class));
        bookings = new ArrayList<>(Arrays.asList(gson.fromJson(state.seed.get("bookings"), Booking[].class)));
        for (Booking booking : bookings) {
            lastBookingId = Math.max(lastBookingId, booking.id);
            order(booking).paid = true;
        }
    }

    /** Adds a new booking of the user with its order to pay. */
    private Booking book(String kind, State.User user, String orderNumber, String orderSum) {
        Booking booking = new Booking();
        booking.kind = kind;
        booking.id = ++lastBookingId;
        booking.userId = user.userId;
        booking.orderNumber = orderNumber;
        booking.orderSum = orderSum;
        booking.creatTime = System.currentTimeMillis();
        bookings.add(booking);
        order(booking);
        return booking;
    }

    private String orderNumber(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++lastOrder % 1000);
    }

    private State.PayOrder order(Booking booking) {
        State.PayOrder order = new State.PayOrder();
        order.orderNumber = booking.orderNumber;
        order.payProject = booking.kind;
        order.project = CLINIC.equals(booking.kind) ? "预约坐诊" : REFERRAL.equals(booking.kind) ? "医院会诊" : "预约手术";
        order.orderSum = booking.orderSum;
        order.userId = booking.userId;
        state.payOrders.put(order.orderNumber, order);
        return order;
    }

    /** The user's paid bookings of a kind, newest first. */
    private List<Booking> paid(Request req, String kind) {
        State.User user = state.loginUser(req);
        List<Booking> found = new ArrayList<>();
        for (Booking booking : bookings) {
            if (user != null && booking.userId == user.userId && booking.kind.equals(kind)
                    && state.payOrders.get(booking.orderNumber).paid) {
                found.add(0, booking);
            }
        }
        return found;
    }

    /** The user's booking of a kind whose id the request gives under key. */
    private Booking booking(Request req, String kind, String key) {
        State.User user = state.loginUser(req);
        for (Booking booking : bookings) {
            if (user != null && booking.userId == user.userId && booking.kind.equals(kind)
                    && Integer.valueOf(booking.id).equals(req.getInt(key))) {
                return booking;
            }
        }
        return null;
    }

    // ---- expert clinics ----

    private Clinic clinicOf(int activityDoctorId) {
        for (Clinic clinic : clinics) {
            for (Expert expert : clinic.experts) {
                if (expert.activityDoctorId == activityDoctorId) {
                    return clinic;
                }
            }
        }
        return null;
    }

    private Expert expert(int activityDoctorId) {
        Clinic clinic = clinicOf(activityDoctorId);
        for (Expert expert : clinic == null ? new ArrayList<Expert>() : clinic.experts) {
            if (expert.activityDoctorId == activityDoctorId) {
                return expert;
            }
        }
        return null;
    }

    /** The places left with an expert: the quota less the paid bookings. */
    private int remaining(Expert expert) {
        int remaining = expert.appointmentQuota;
        for (Booking booking : bookings) {
            if (CLINIC.equals(booking.kind) && booking.activityDoctorId == expert.activityDoctorId
                    && state.payOrders.get(booking.orderNumber).paid) {
                remaining--;
            }
        }
        return remaining;
    }

    /** Name, hospital, department, title, skills and portrait of a seeded doctor. */
    private Map<String, Object> doctor(int doctorId) {
        State.Doctor doctor = state.doctor(doctorId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("doctorId", doctorId);
        bean.put("trueName", doctor.trueName);
        bean.put("hospitalName", doctor.hospitalName);
        bean.put("departmentsName", state.department(doctor.departmentsId).name);
        bean.put("positionalTitlesName", state.position(doctor.positionalTitlesId).name);
        bean.put("skilled", doctor.skilled);
        bean.put("thumbnailIcon", doctor.thumbnailIcon);
        return bean;
    }

    /** yyzz/activityList */
    Reply clinics(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Clinic clinic : clinics) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("activityId", clinic.activityId);
            bean.put("image", clinic.image);
            bean.put("time", String.valueOf(clinic.time));
            bean.put("title", clinic.title);
            list.add(bean);
        }
        return Reply.ok("", list);
    }

    /** yyzz/activityDetail: the clinic with its experts and the places left; overdue "1" once booking has closed. */
    Reply clinic(Request req) {
        for (Clinic clinic : clinics) {
            if (Integer.valueOf(clinic.activityId).equals(req.getInt("activityId"))) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("activityId", String.valueOf(clinic.activityId));
                bean.put("title", clinic.title);
                bean.put("content", clinic.content);
                bean.put("address", clinic.address);
                bean.put("time", String.valueOf(clinic.time));
                bean.put("endTime", String.valueOf(clinic.endTime));
                bean.put("temps", clinic.temps);
                bean.put("visitCost", clinic.visitCost);
                bean.put("hoTelephone", clinic.hoTelephone);
                bean.put("dxTelephone", clinic.dxTelephone);
                bean.put("instructions", clinic.instructions);
                bean.put("overdue", clinic.endTime < System.currentTimeMillis() ? "1" : "0");
                List<Map<String, Object>> experts = new ArrayList<>();
                for (Expert expert : clinic.experts) {
                    Map<String, Object> item = doctor(expert.doctorId);
                    item.put("activityDoctorId", expert.activityDoctorId);
                    item.put("appointmentQuota", String.valueOf(expert.appointmentQuota));
                    item.put("remaining", String.valueOf(remaining(expert)));
                    experts.add(item);
                }
                bean.put("list", experts);
                return Reply.ok("", bean);
            }
        }
        return Reply.fail("活动不存在");
    }

    /** yyzz/order: books a place with an expert while the clinic is open and has places. */
    Reply clinicOrder(Request req) {
        State.User user = state.loginUser(req);
        Expert expert = req.getInt("activityDoctorId") == null ? null : expert(req.getInt("activityDoctorId"));
        if (user == null || expert == null) {
            return Reply.fail("专家不存在");
        }
        Clinic clinic = clinicOf(expert.activityDoctorId);
        if (clinic.endTime < System.currentTimeMillis()) {
            return Reply.fail("该活动已过期");
        }
        if (remaining(expert) <= 0) {
            return Reply.fail("名额已满");
        }
        Booking booking = book(CLINIC, user, orderNumber("YZ"), clinic.visitCost);
        booking.activityDoctorId = expert.activityDoctorId;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("time", String.valueOf(clinic.time));
        bean.put("trueName", user.trueName);
        bean.put("address", clinic.address);
        bean.put("visitCost", clinic.visitCost);
        bean.put("rduId", String.valueOf(booking.id));
        bean.put("orderNumber", booking.orderNumber);
        bean.put("payProject", CLINIC);
        return Reply.ok("", bean);
    }

    /** yyzz/myOrders: time is the clinic's, in seconds. */
    Reply myClinics(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Booking booking : paid(req, CLINIC)) {
            Clinic clinic = clinicOf(booking.activityDoctorId);
            Map<String, Object> doctor = doctor(expert(booking.activityDoctorId).doctorId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("rduId", booking.id);
            bean.put("ordernumber", booking.orderNumber);
            bean.put("orderSum", booking.orderSum);
            bean.put("creatTime", String.valueOf(booking.creatTime));
            bean.put("doctorId", String.valueOf(doctor.get("doctorId")));
            bean.put("trueName", doctor.get("trueName"));
            bean.put("thumbnailIcon", doctor.get("thumbnailIcon"));
            bean.put("address", clinic.address);
            bean.put("time", String.valueOf(clinic.time / 1000));
            list.add(bean);
        }
        return Reply.ok("", list);
    }

    // ---- surgeries ----

    private SurgeryDoctor surgeryDoctor(Integer doctorId) {
        for (SurgeryDoctor doctor : surgeryDoctors) {
            if (Integer.valueOf(doctor.doctorId).equals(doctorId)) {
                return doctor;
            }
        }
        return null;
    }

    /** surgery/doctors */
    Reply surgeryDoctors(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (SurgeryDoctor surgeryDoctor : surgeryDoctors) {
            Map<String, Object> bean = doctor(surgeryDoctor.doctorId);
            bean.put("surgeryPrice", surgeryDoctor.surgeryPrice);
            list.add(bean);
        }
        return Reply.ok("", list);
    }

    /** surgery/order: books a surgery with a doctor who takes them. */
    Reply surgeryOrder(Request req) {
        State.User user = state.loginUser(req);
        SurgeryDoctor surgeryDoctor = surgeryDoctor(req.getInt("doctorId"));
        if (user == null || surgeryDoctor == null) {
            return Reply.fail("该医生暂不接受手术预约");
        }
        Booking booking = book(SURGERY, user, orderNumber("SS"), surgeryDoctor.surgeryPrice);
        booking.doctorId = surgeryDoctor.doctorId;
        Map<String, Object> doctor = doctor(surgeryDoctor.doctorId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("hospitalName", doctor.get("hospitalName"));
        bean.put("departmentsName", doctor.get("departmentsName"));
        bean.put("trueName", doctor.get("trueName"));
        bean.put("surgeryPrice", surgeryDoctor.surgeryPrice);
        bean.put("payProject", SURGERY);
        bean.put("orderNumber", booking.orderNumber);
        return Reply.ok("", bean);
    }

    /** surgery/myList */
    Reply mySurgeries(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Booking booking : paid(req, SURGERY)) {
            Map<String, Object> bean = doctor(booking.doctorId);
            bean.put("doctorId", String.valueOf(booking.doctorId));
            bean.put("surgeryId", booking.id);
            bean.put("creatTime", String.valueOf(booking.creatTime));
            list.add(bean);
        }
        return Reply.ok("", list);
    }

    /** surgery/detail */
    Reply surgery(Request req) {
        Booking booking = booking(req, SURGERY, "surgeryId");
        if (booking == null) {
            return Reply.fail("预约不存在");
        }
        Map<String, Object> doctor = doctor(booking.doctorId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("surgeryId", booking.id);
        bean.put("orderNumber", booking.orderNumber);
        bean.put("orderSum", booking.orderSum);
        bean.put("creatTime", String.valueOf(booking.creatTime));
        bean.put("trueName", doctor.get("trueName"));
        bean.put("hospitalName", doctor.get("hospitalName"));
        bean.put("departmentsName", doctor.get("departmentsName"));
        return Reply.ok("", bean);
    }

    // ---- hospital referrals ----

    /** referral/hospitals */
    Reply hospitals(Request req) {
        return Reply.ok("", hospitals);
    }

    /** referral/services */
    Reply services(Request req) {
        return Reply.ok("", services);
    }

    Hospital hospital(Integer hospitalId) {
        for (Hospital hospital : hospitals) {
            if (Integer.valueOf(hospital.hospitalId).equals(hospitalId)) {
                return hospital;
            }
        }
        return null;
    }

    private Service service(int rstId) {
        for (Service service : services) {
            if (service.rstId == rstId) {
                return service;
            }
        }
        return null;
    }

    /**
     * referral/order: without an orderNumber hands out a new one; with it books the referral: a name, a mobile, a
     * hospital, a day after today and the services, whose prices make the sum to pay.
     */
    Reply referralOrder(Request req) {
        State.User user = state.loginUser(req);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("payProject", REFERRAL);
        String orderNumber = req.get("orderNumber");
        if (orderNumber == null) {
            orderNumber = orderNumber("ZZ");
            referralNumbers.put(orderNumber, user.userId);
            bean.put("orderNumber", orderNumber);
            return Reply.ok("", bean);
        }
        if (!user.userId.equals(referralNumbers.get(orderNumber))) {
            return Reply.fail("订单号无效");
        }
        Hospital hospital = hospital(req.getInt("hospitalId"));
        String telephone = req.get("telephone");
        String referralTime = req.get("referralTime");
        if (req.get("name") == null || req.get("name").isEmpty()) {
            return Reply.fail("未填写名字");
        }
        if (telephone == null || !telephone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式错误");
        }
        if (hospital == null) {
            return Reply.fail("未选择转诊医院");
        }
        if (referralTime == null || !referralTime.matches("\\d+") || Long.parseLong(referralTime) <= System.currentTimeMillis()) {
            return Reply.fail("转诊日期必须在今天之后");
        }
        List<Integer> rstIds = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (String rstId : String.valueOf(req.get("rstId")).split(",")) {
            Service service = rstId.matches("\\d+") ? service(Integer.parseInt(rstId)) : null;
            if (service == null) {
                return Reply.fail("未择转诊服务");
            }
            rstIds.add(service.rstId);
            sum = sum.add(new BigDecimal(service.price));
        }
        referralNumbers.remove(orderNumber);
        Booking booking = book(REFERRAL, user, orderNumber, sum.toPlainString());
        booking.hospitalId = hospital.hospitalId;
        booking.name = req.get("name");
        booking.telephone = telephone;
        booking.referralTime = Long.parseLong(referralTime);
        booking.rstIds = rstIds;
        bean.put("orderNumber", orderNumber);
        return Reply.ok("", bean);
    }

    /** referral/myList */
    Reply myReferrals(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Booking booking : paid(req, REFERRAL)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("rpId", booking.id);
            bean.put("name", booking.name);
            bean.put("telephone", booking.telephone);
            bean.put("referralTime", String.valueOf(booking.referralTime));
            list.add(bean);
        }
        return Reply.ok("", list);
    }

    /** referral/detail: with each service booked and its price. */
    Reply referral(Request req) {
        Booking booking = booking(req, REFERRAL, "rpId");
        if (booking == null) {
            return Reply.fail("预约不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("rpId", booking.id);
        bean.put("orderNumber", booking.orderNumber);
        bean.put("orderSum", booking.orderSum);
        bean.put("name", booking.name);
        bean.put("telephone", booking.telephone);
        bean.put("referralTime", String.valueOf(booking.referralTime));
        bean.put("hospitalId", String.valueOf(booking.hospitalId));
        bean.put("hospitalName", hospital(booking.hospitalId).name);
        List<Service> booked = new ArrayList<>();
        for (int rstId : booking.rstIds) {
            booked.add(service(rstId));
        }
        bean.put("list", booked);
        return Reply.ok("", bean);
    }

    // ---- medical info and advice of a booking ----

    /** yyzz/patientInfo {rduId} */
    Reply clinicInfo(Request req) {
        return info(booking(req, CLINIC, "rduId"), "reservationSingle");
    }

    /** referral/patientInfo {rsId}: the app sends the referral's rpId */
    Reply referralInfo(Request req) {
        return info(booking(req, REFERRAL, "rsId"), "referralSingle");
    }

    /** surgery/patientInfo {surgeryId} */
    Reply surgeryInfo(Request req) {
        return info(booking(req, SURGERY, "surgeryId"), "surgerySingle");
    }

    /** yyzz/savePatientInfo {rduId}: the images then go up under sessionId = the rsId answered */
    Reply saveClinicInfo(Request req) {
        return saveInfo(req, booking(req, CLINIC, "rduId"), "rsId");
    }

    /** referral/savePatientInfo {rpId} */
    Reply saveReferralInfo(Request req) {
        return saveInfo(req, booking(req, REFERRAL, "rpId"), "rsId");
    }

    /** surgery/savePatientInfo {surgeryId} */
    Reply saveSurgeryInfo(Request req) {
        return saveInfo(req, booking(req, SURGERY, "surgeryId"), "ssId");
    }

    /**
     * The booking's medical info with the images uploaded for it (feature and sessionId = the booking's id; the
     * app names exam images "_FZ"). approve "0" until first saved (the app then sends every image), allow "0" once
     * the expert has given advice (the clinic page is then read-only).
     */
    private Reply info(Booking booking, String feature) {
        if (booking == null) {
            return Reply.fail("预约不存在");
        }
        Info info = booking.info == null ? new Info() : booking.info;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("name", info.name);
        bean.put("age", info.age);
        bean.put("gender", info.gender);
        bean.put("mobile", info.mobile);
        bean.put("symptoms", info.symptoms);
        bean.put("primaryDiagnosis", info.primaryDiagnosis);
        bean.put("approve", booking.info == null ? "0" : "1");
        bean.put("allow", booking.advice == null ? "1" : "0");
        bean.put("rsId", String.valueOf(booking.id));
        return Reply.ok("", uploads.withImages(bean, feature, booking.id));
    }

    private Reply saveInfo(Request req, Booking booking, String idKey) {
        if (booking == null) {
            return Reply.fail("预约不存在");
        }
        Info info = new Info();
        info.name = req.get("name");
        info.age = req.getInt("age") == null ? 0 : req.getInt("age");
        info.gender = req.get("gender");
        info.mobile = req.get("mobile");
        info.symptoms = req.get("symptoms");
        info.primaryDiagnosis = req.get("primaryDiagnosis");
        booking.info = info;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put(idKey, String.valueOf(booking.id));
        return Reply.ok("保存成功", bean);
    }

    /** yyzz/expertAdvice {rduId} */
    Reply clinicAdvice(Request req) {
        return advice(booking(req, CLINIC, "rduId"));
    }

    /** surgery/expertAdvice {surgeryId} */
    Reply surgeryAdvice(Request req) {
        return advice(booking(req, SURGERY, "surgeryId"));
    }

    /** The expert's advice: its text and images (none until given). */
    private Reply advice(Booking booking) {
        if (booking == null) {
            return Reply.fail("预约不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        List<Map<String, Object>> images = new ArrayList<>();
        if (booking.advice != null) {
            bean.put("information", booking.advice.information);
            for (String url : booking.advice.images == null ? new ArrayList<String>() : booking.advice.images) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("accessUrl", url);
                images.add(image);
            }
        }
        bean.put("consultation", images);
        return Reply.ok("", bean);
    }
}
