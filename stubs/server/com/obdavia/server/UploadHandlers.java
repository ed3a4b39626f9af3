// The replacement of the app's backend (GUIDE §4): image uploads (image/upload), kept in memory and served back
// at their accessUrl.
package com.obdavia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
            State.Upload upload = new State.Upload();
            upload.uploadId = ++state.lastUploadId;
            upload.userId = userId == null ? 0 : userId;
            upload.sessionId = sessionId == null ? 0 : sessionId;
            upload.feature = req.get("feature");
            upload.fileName = file.fileName;
            upload.bytes = file.bytes;
            upload.creatTime = System.currentTimeMillis();
            state.uploads.put(upload.uploadId, upload);
            stored.add(bean(upload));
        }
        return Reply.ok("上传成功", stored);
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
