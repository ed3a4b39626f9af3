// The replacement of the app's backend (GUIDE §4): the server's state, kept in memory and seeded from /seed.json.
package com.obdavia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    }

    public static class Upload {
        int uploadId;
        int userId;
        int sessionId;
        String feature;
        String fileName;
        String contentType;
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

    final List<User> users = new ArrayList<>();
    /** userId → password */
    final Map<Integer, String> passwords = new HashMap<>();
    /** identifying (client UUID) → the answer the client must send as "encrypted" */
    final Map<String, String> challenges = new HashMap<>();
    /** mobile → the last SMS code sent to it */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Integer, Upload> uploads = new HashMap<>();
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
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(element, User.class);
            users.add(user);
            passwords.put(user.userId, element.getAsJsonObject().get("password").getAsString());
        }
    }

    private static String readSeed() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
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
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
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

    Doctor doctor(int doctorId) {
        for (Doctor doctor : doctors) {
            if (doctor.doctorId == doctorId) {
                return doctor;
            }
        }
        return null;
    }
}
