// The replacement of the app's backend (GUIDE §4): image uploads (image/upload), kept in memory and served back
// at their accessUrl.
package com.obdavia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UploadHandlers {

    private final State state;

    UploadHandlers(State state) {
        this.state = state;
    }

    /**
     * image/upload: every file part is stored under the feature and sessionId the query names (feedback images name
     * their owner feedbackId instead).
     */
    Reply upload(Request req) {
        Integer userId = req.getInt("userId");
        Integer sessionId = req.get("feedbackId") != null ? req.getInt("feedbackId") : req.getInt("sessionId");
        List<Map<String, Object>> stored = new ArrayList<>();
        for (Request.FilePart file : req.files) {
            stored.add(bean(store(userId == null ? 0 : userId, sessionId == null ? 0 : sessionId, req.get("feature"),
                    file.fileName, file.bytes)));
        }
        return Reply.ok("上传成功", stored);
    }

    /** Keeps an image of a user for its owner (feature + sessionId). */
    State.Upload store(int userId, int sessionId, String feature, String fileName, byte[] bytes) {
        State.Upload upload = new State.Upload();
        upload.uploadId = ++state.lastUploadId;
        upload.userId = userId;
        upload.sessionId = sessionId;
        upload.feature = feature;
        upload.fileName = fileName;
        upload.bytes = bytes;
        upload.creatTime = System.currentTimeMillis();
        state.uploads.put(upload.uploadId, upload);
        return upload;
    }

    /** The images of an owner (feature + sessionId), oldest first. */
    List<State.Upload> of(String feature, int sessionId) {
        List<State.Upload> found = new ArrayList<>();
        for (State.Upload upload : new TreeMap<>(state.uploads).values()) {
            if (feature.equals(upload.feature) && upload.sessionId == sessionId) {
                found.add(upload);
            }
        }
        return found;
    }

    /** The bean with the images of an owner, split as the app names them: _BL record, _FZ exam. */
    Map<String, Object> withImages(Map<String, Object> bean, String feature, int sessionId) {
        List<Map<String, Object>> medical = new ArrayList<>();
        List<Map<String, Object>> auxiliary = new ArrayList<>();
        for (State.Upload upload : of(feature, sessionId)) {
            (upload.fileName.contains("_FZ") ? auxiliary : medical).add(bean(upload));
        }
        bean.put("medicalImagess", medical);
        bean.put("auxiliaryImages", auxiliary);
        return bean;
    }

    /** The app's ImagesUploadBean of an upload. */
    Map<String, Object> bean(State.Upload upload) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("uploadId", upload.uploadId);
        bean.put("userId", upload.userId);
        bean.put("sessionId", upload.sessionId);
        bean.put("feature", upload.feature);
        bean.put("fileName", upload.fileName);
        bean.put("creatTime", upload.creatTime);
        bean.put("accessUrl", accessUrl(upload));
        return bean;
    }

    String accessUrl(State.Upload upload) {
        return state.baseUrl + "files/" + upload.uploadId + "/" + upload.fileName;
    }

    /** The upload a GET of "files/<uploadId>/<fileName>" asks for, or null. */
    State.Upload find(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            return null;
        }
        State.Upload upload = state.uploads.get(Integer.valueOf(parts[1]));
        return upload != null && upload.fileName.equals(parts[2]) ? upload : null;
    }
}
