// The replacement of the app's backend (GUIDE §4): a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
// that answers the paths the app calls (ApiService, UserFindApi, CircleApi) from an in-memory State seeded by
// /seed.json. Tests: new BackendServer().start() gives the base URL for the setting server.url; stop() ends it.
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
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
                    send(exchange, 200, upload.contentType, upload.bytes);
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
                    readAll(exchange.getRequestBody()));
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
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
