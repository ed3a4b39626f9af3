// The replacement of the app's backend (GUIDE §4): what the main screen reports and asks for at the start —
// the device and location report (user/deviceInfo) and the consult switch (app/consultOrNot).
package com.obdavia.server;

import java.util.HashMap;
import java.util.Map;

public class StartHandlers {

    private final State state;
    /** The last device report of each user, by userId. */
    private final Map<Integer, Map<String, String>> devices = new HashMap<>();

    StartHandlers(State state) {
        this.state = state;
    }

    /** user/deviceInfo: keeps the location and device the app reports for its user. */
    Reply deviceInfo(Request req) {
        Integer userId = req.getInt("userId");
        if (userId == null) {
            return Reply.fail("用户不存在");
        }
        devices.put(userId, new HashMap<>(req.params));
        return Reply.ok("", null);
    }

    Map<String, String> device(int userId) {
        return devices.get(userId);
    }

    /** app/consultOrNot: whether online consultation is open. */
    Reply consultOrNot(Request req) {
        Map<String, Object> data = new HashMap<>();
        data.put("isOpenInterrogation", state.consultOpen);
        return Reply.ok("", data);
    }
}
