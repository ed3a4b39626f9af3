// The replacement of the app's backend (GUIDE §4): the lookup endpoints — app config and update, db versions,
// areas, departments, titles, banks, doctors (search and detail), share info.
package com.obdavia.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LookupHandlers {

    private final State state;

    LookupHandlers(State state) {
        this.state = state;
    }

    /** usercenter/getAppConfigUrl (the app's getH5Url): the H5 entry pages, served by this server. */
    Reply appConfig(Request req) {
        return Reply.ok("", state.h5Urls);
    }

    /** app/appUpdate */
    Reply appUpdate(Request req) {
        return Reply.ok("", state.appUpdate);
    }

    /** app/dbVersions: the versions of the dictionaries the app caches (1 areas, 3 departments, 4 titles, 5 banks). */
    Reply dbVersions(Request req) {
        return Reply.ok("", state.dbVersions);
    }

    /** user/userFind/areaProfileAndroid */
    Reply areas(Request req) {
        return Reply.ok("", state.areas);
    }

    /** user/userFind/departmentsProfileAndroid */
    Reply departments(Request req) {
        return Reply.ok("", state.departments);
    }

    /** user/userFind/positionalTitlesProfile */
    Reply positions(Request req) {
        return Reply.ok("", state.positions);
    }

    /** doctor/doctorUser/bankAllInfo */
    Reply banks(Request req) {
        return Reply.ok("", state.banks);
    }

    /** cms/weChatShare: the share (or agreement page) the app names by "info". */
    Reply share(Request req) {
        JsonElement share = req.get("info") == null ? null : state.shares.get(req.get("info"));
        if (share == null) {
            return Reply.fail("分享信息不存在");
        }
        return Reply.ok("", share);
    }

    /**
     * user/userFind/findDoctor: certified doctors, filtered by famous, doctorRole, areaId and departmentsId (the
     * doctor's own or any level above it), positionalTitlesId and the keyword "info"; pageNum counts from 1
     * (missing or 0 = first page), 10 a page.
     */
    Reply findDoctor(Request req) {
        Integer areaId = req.getInt("areaId");
        Integer departmentsId = req.getInt("departmentsId");
        Integer positionalTitlesId = req.getInt("positionalTitlesId");
        String info = req.get("info");
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Doctor doctor : state.doctors) {
            if (!"2".equals(doctor.status)
                    || ("1".equals(req.get("famous")) && doctor.famous != 1)
                    || (req.get("doctorRole") != null && !req.get("doctorRole").equals(doctor.doctorRole))
                    || (areaId != null && !inArea(doctor.areaId, areaId))
                    || (departmentsId != null && !inDepartment(doctor.departmentsId, departmentsId))
                    || (positionalTitlesId != null && doctor.positionalTitlesId != positionalTitlesId)
                    || (info != null && !matches(doctor, info))) {
                continue;
            }
            found.add(listItem(doctor));
        }
        return Reply.ok("", State.page(found, req.getInt("pageNum"), null));
    }

    /** doctor/detail (and a scanned doctor QR code, which is this URL with doctorId). */
    Reply doctorDetail(Request req) {
        Integer doctorId = req.getInt("doctorId");
        State.Doctor doctor = doctorId == null ? null : state.doctor(doctorId);
        if (doctor == null) {
            return Reply.fail("医生不存在");
        }
        Map<String, Object> detail = listItem(doctor);
        detail.put("experience", doctor.experience);
        detail.put("honorResults", doctor.honorResults);
        detail.put("reasons", doctor.reasons);
        detail.put("status", doctor.status);
        // The patient's friendship with the doctor: "0" none (or refused), "1" asked, "2" friends.
        Integer userId = req.getInt("userId");
        State.Relation relation = userId == null ? null : state.relation(userId, doctor.doctorId);
        detail.put("state", relation == null || relation.state == 3 ? "0" : String.valueOf(relation.state));
        return Reply.ok("", detail);
    }

    private Map<String, Object> listItem(State.Doctor doctor) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("doctorId", doctor.doctorId);
        item.put("doctorRole", doctor.doctorRole);
        item.put("trueName", doctor.trueName);
        item.put("hospitalName", doctor.hospitalName);
        item.put("departmentsName", state.department(doctor.departmentsId).name);
        item.put("positionalTitlesName", state.position(doctor.positionalTitlesId).name);
        item.put("thumbnailIcon", doctor.thumbnailIcon);
        item.put("skilled", doctor.skilled);
        item.put("imUserId", imUserId(doctor));
        item.put("isUserChat", doctor.isUserChat);
        item.put("directPrice", doctor.directPrice);
        item.put("triagePrice", doctor.triagePrice);
        item.put("visitPrice", doctor.visitPrice);
        item.put("showDirectPrice", doctor.showDirectPrice);
        item.put("showTriagePrice", doctor.showTriagePrice);
        item.put("showVisitPrice", doctor.showVisitPrice);
        item.put("latitude", doctor.latitude);
        item.put("longitude", doctor.longitude);
        return item;
    }

    /** The doctor's chat account in the IM stand-in. */
    static String imUserId(State.Doctor doctor) {
        return "doctor" + doctor.doctorId;
    }

    private boolean inArea(int areaId, int wanted) {
        State.Area area = state.area(areaId);
        while (area != null) {
            if (area.areaId == wanted) {
                return true;
            }
            area = state.area(area.parentId);
        }
        return false;
    }

    private boolean inDepartment(int departmentsId, int wanted) {
        State.Department department = state.department(departmentsId);
        while (department != null) {
            if (department.departmentsId == wanted) {
                return true;
            }
            department = state.department(department.parentId);
        }
        return false;
    }

    /** The keyword is looked for in the name, hospital, department, title, skills and the area names. */
    private boolean matches(State.Doctor doctor, String keyword) {
        StringBuilder text = new StringBuilder();
        text.append(doctor.trueName).append(' ').append(doctor.hospitalName).append(' ').append(doctor.skilled)
                .append(' ').append(state.department(doctor.departmentsId).name)
                .append(' ').append(state.position(doctor.positionalTitlesId).name);
        for (State.Area area = state.area(doctor.areaId); area != null; area = state.area(area.parentId)) {
            text.append(' ').append(area.areaName);
        }
        return text.toString().contains(keyword);
    }
}
