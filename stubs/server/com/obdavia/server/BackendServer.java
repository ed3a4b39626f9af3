// The replacement of the app's backend (GUIDE §4): a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
// that answers the paths the app calls (ApiService, UserFindApi, CircleApi) from an in-memory State seeded by
// /seed.json. Tests: new BackendServer().start() gives the base URL for the setting server.url; stop() ends it.
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    interface Handler {
        Reply handle(Request req);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int port;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The routes that give a login token: they ignore the token a request still carries. */
    private final Set<String> openRoutes = new HashSet<>();
    private HttpServer server;
    private State state;
    private UploadHandlers uploads;
    private MeHandlers me;
    private ConsultHandlers consult;
    private StartHandlers start;

    /** A server on any free port. */
    public BackendServer() {
        this(0);
    }

    public BackendServer(int port) {
        this.port = port;
    }

    /** Starts the server and returns its base URL, "http://127.0.0.1:<port>/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        state = new State(baseUrl);
        AccountHandlers account = new AccountHandlers(state);
        LookupHandlers lookup = new LookupHandlers(state);
        uploads = new UploadHandlers(state);

        routes.put("user/encryptRegister", account::encryptRegister);
        routes.put("membershipProfile/verification", account::sendSmsCode);
        routes.put("user/register", account::register);
        routes.put("user/login", account::login);
        routes.put("user/resetPassword", account::resetPassword);
        openRoutes.addAll(routes.keySet());

        routes.put("membershipProfile/bindInviter", account::bindInviter);
        routes.put("usercenter/getAppConfigUrl", lookup::appConfig);
        routes.put("app/appUpdate", lookup::appUpdate);
        routes.put("app/dbVersions", lookup::dbVersions);
        routes.put("user/userFind/areaProfileAndroid", lookup::areas);
        routes.put("user/userFind/departmentsProfileAndroid", lookup::departments);
        routes.put("user/userFind/positionalTitlesProfile", lookup::positions);
        routes.put("doctor/doctorUser/bankAllInfo", lookup::banks);
        routes.put("user/userFind/findDoctor", lookup::findDoctor);
        routes.put("doctor/detail", lookup::doctorDetail);
        routes.put("cms/weChatShare", lookup::share);

        routes.put("image/upload", uploads::upload);

        start = new StartHandlers(state);
        routes.put("user/deviceInfo", start::deviceInfo);
        routes.put("app/consultOrNot", start::consultOrNot);

        me = new MeHandlers(state, uploads);
        routes.put("user/uploadPortrait", me::uploadPortrait);
        routes.put("user/updateProfile", me::updateProfile);
        routes.put("user/diseaseHistory", me::diseaseHistory);
        routes.put("user/saveDiseaseHistory", me::saveDiseaseHistory);
        routes.put("user/qrCode", me::qrCode);
        routes.put("membershipProfile/inviteList", me::inviteList);
        routes.put("cms/shareList", me::shareList);
        routes.put("cms/kefu", me::kefu);
        routes.put("coupon/myCoupons", me::myCoupons);
        routes.put("coupon/delete", me::deleteCoupon);
        routes.put("coupon/buyList", me::buyList);
        routes.put("coupon/receive", me::receiveCoupon);
        routes.put("coupon/buyOrder", me::buyOrder);
        routes.put("bank/cardInfo", me::cardInfo);
        routes.put("bank/saveCard", me::saveCard);
        routes.put("feedback/submit", me::submitFeedback);

        consult = new ConsultHandlers(state, uploads);
        routes.put("medicalRecord/list", consult::recordList);
        routes.put("medicalRecord/detail", consult::recordDetail);
        routes.put("medicalRecord/current", consult::currentRecord);
        routes.put("medicalRecord/forConsult", consult::currentRecord);
        routes.put("medicalRecord/save", consult::saveRecord);
        routes.put("medicalRecord/setCurrent", consult::setCurrentRecord);
        routes.put("medicalRecord/delete", consult::deleteRecord);
        routes.put("image/delete", consult::deleteImage);
        routes.put("consult/submit", consult::submitConsult);
        routes.put("consult/order", consult::consultOrder);
        routes.put("consult/orderList", consult::orderList);
        routes.put("order/myOrders", consult::myOrders);
        routes.put("consult/medicalRecord", consult::consultRecord);
        routes.put("consult/record", consult::conclusion);
        routes.put("consult/cancel", consult::cancelConsult);
        routes.put("consult/end", consult::endConsult);
        routes.put("pay/wechat", consult::wechatPay);
        routes.put("pay/alipay", consult::alipay);
        routes.put("pay/bank", consult::bankPay);
        routes.put("pay/free", consult::freePay);
        routes.put("pay/consultState", consult::payState);
        routes.put("cms/promptInfo", consult::promptInfo);
        routes.put("evaluation/detail", consult::evaluationDetail);
        routes.put("evaluation/submit", consult::submitEvaluation);

        BookingHandlers bookings = new BookingHandlers(state, uploads);
        routes.put("yyzz/activityList", bookings::clinics);
        routes.put("yyzz/activityDetail", bookings::clinic);
        routes.put("yyzz/order", bookings::clinicOrder);
        routes.put("yyzz/myOrders", bookings::myClinics);
        routes.put("yyzz/patientInfo", bookings::clinicInfo);
        routes.put("yyzz/savePatientInfo", bookings::saveClinicInfo);
        routes.put("yyzz/expertAdvice", bookings::clinicAdvice);
        routes.put("surgery/doctors", bookings::surgeryDoctors);
        routes.put("surgery/order", bookings::surgeryOrder);
        routes.put("surgery/myList", bookings::mySurgeries);
        routes.put("surgery/detail", bookings::surgery);
        routes.put("surgery/patientInfo", bookings::surgeryInfo);
        routes.put("surgery/savePatientInfo", bookings::saveSurgeryInfo);
        routes.put("surgery/expertAdvice", bookings::surgeryAdvice);
        routes.put("referral/hospitals", bookings::hospitals);
        routes.put("referral/services", bookings::services);
        routes.put("referral/order", bookings::referralOrder);
        routes.put("referral/myList", bookings::myReferrals);
        routes.put("referral/detail", bookings::referral);
        routes.put("referral/patientInfo", bookings::referralInfo);
        routes.put("referral/savePatientInfo", bookings::saveReferralInfo);

        PayHandlers pay = new PayHandlers(state);
        routes.put("pay/payInterface", pay::payInterface);
        routes.put("pay/createPayment", pay::createPayment);
        routes.put("pay/state", pay::payState);

        MessageHandlers messages = new MessageHandlers(state);
        routes.put("user/rongToken", messages::rongToken);
        routes.put("notice/list", messages::list);
        routes.put("notice/detail", messages::detail);
        routes.put("notice/delete", messages::delete);

        HomeHandlers home = new HomeHandlers(state, consult, bookings);
        routes.put("cms/banners", home::banners);
        routes.put("cms/infoCategories", home::infoCategories);
        routes.put("cms/infoList", home::infoList);
        routes.put("evaluation/doctorList", home::doctorReviews);
        routes.put("evaluation/list", home::referralReviews);
        routes.put("cms/quickOrder", home::quickOrder);
        routes.put("doctor/addFriend", home::addFriend);
        routes.put("doctor/myDoctors", home::myDoctors);
        routes.put("doctor/bind", home::unbind);
        routes.put("doctor/newDoctors", home::newDoctors);
        routes.put("doctor/answerRequest", home::answerRequest);

        CircleHandlers circle = new CircleHandlers(state, uploads);
        routes.put("circle/userCircle", circle::userCircle);
        routes.put("circle/userPost", circle::userPost);

        CommunityHandlers community = new CommunityHandlers(state, circle, uploads);
        routes.put("circle/addDoctorUser", community::joinOrQuit);
        routes.put("circle/circleDetails", community::circleDetails);
        routes.put("circle/myClassification", community::myCircles);
        routes.put("circle/doctorUser", community::members);
        routes.put("circle/userPosting", community::createPost);
        routes.put("circle/articleDetails", community::article);
        routes.put("circle/focusAllArticle", community::focusArticles);
        routes.put("circle/myPost", community::myPosts);
        routes.put("circle/circleArticleDelete", community::deletePost);
        routes.put("circle/commentsList", community::comments);
        routes.put("circle/addComments", community::addComment);
        routes.put("circle/addReply", community::addReply);
        routes.put("circle/addPraise", community::addPraise);
        routes.put("circle/delPraise", community::deletePraise);
        routes.put("circle/addCollect", community::addCollect);
        routes.put("circle/delCollect", community::deleteCollect);
        routes.put("circle/byPraiseCollect", community::praiseCollects);
        routes.put("circle/userAddCancel", community::follow);
        routes.put("circle/attentionMe", community::follows);
        routes.put("circle/personalDetails", community::profile);
        routes.put("user/userProfile/userInfoUpdate", community::updateIntroduction);
        routes.put("circle/circleSet", community::settings);
        routes.put("circle/circleSetUpdate", community::updateSettings);
        routes.put("cms/mattersList", community::matters);

        server.createContext("/", this::handle);
        server.start();
        System.out.println("[backend] listening at " + baseUrl);
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to a mobile number (there is no SMS gateway; the log shows it too). */
    public String lastSmsCode(String mobile) {
        synchronized (this) {
            return state.smsCodes.get(mobile);
        }
    }

    /** The last location and device report of a user (the app has no route that reads it back), or null. */
    public Map<String, String> deviceInfo(int userId) {
        synchronized (this) {
            return start.device(userId);
        }
    }

    /** Publishes a new app version with its notes ("|" between lines), as app/appUpdate then offers it. */
    public void publishApp(String code, String content) {
        synchronized (this) {
            state.appUpdate.addProperty("code", code);
            state.appUpdate.addProperty("content", content);
        }
    }

    /** Opens or closes online consultation (what app/consultOrNot answers). */
    public void setConsultOpen(boolean open) {
        synchronized (this) {
            state.consultOpen = open;
        }
    }

    /** See State.providerPays: set with a pay stand-in's paid flag (and reset after). */
    public void setProviderPays(boolean pays) {
        synchronized (this) {
            state.providerPays = pays;
        }
    }

    /** The file names of the images uploaded for an owner (feature + sessionId, e.g. medicalRecords + record id). */
    public List<String> images(String feature, int sessionId) {
        synchronized (this) {
            return consult.images(feature, sessionId);
        }
    }

    /** The state of the consultation with this order: 1 待支付, 2 会诊中, 3 已会诊, 4 会诊历史, 0 cancelled. */
    public int consultState(long orderNumber) {
        synchronized (this) {
            return consult.consultState(String.valueOf(orderNumber));
        }
    }

    /** The rating kept for an order, as "doctor stars/platform stars: text (N张图片)", or null. */
    public String rating(String orderNumber) {
        synchronized (this) {
            return consult.rating(orderNumber);
        }
    }

    /** The feedback a user sent, each as "content (N张图片)" (the app has no route that reads it back). */
    public List<String> feedbacks(int userId) {
        synchronized (this) {
            return me.feedbacks(userId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                State.Upload upload;
                synchronized (this) {
                    upload = uploads.find(path);
                }
                if (upload == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(upload.fileName), upload.bytes);
                }
                return;
            }
            if (path.startsWith("img/")) {
                JsonElement image = state.seed.getAsJsonObject("images").get(path.substring(4));
                if (image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(path),
                            Base64.getDecoder().decode(image.getAsString()));
                }
                return;
            }
            if (path.startsWith("h5/")) {
                JsonObject page = state.pages.getAsJsonObject(path.substring(3));
                if (page == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String title = page.get("title").getAsString();
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                            + title + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Request req = new Request(path, exchange.getRequestHeaders().getFirst("token"),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            Reply reply;
            synchronized (this) {
                if (req.token != null && !openRoutes.contains(path) && state.userByToken(req.token) == null) {
                    reply = Reply.loginExpired();
                } else {
                    reply = handler.handle(req);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Standalone: java com.obdavia.server.BackendServer [port] (0 or none = any free port). */
    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    }
}
