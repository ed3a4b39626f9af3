// The replacement of the app's backend (GUIDE §4): the envelope {code, message, data} every API answer travels in.
package com.obdavia.server;

public class Reply {

    final String code;
    final String message;
    final Object data;

    private Reply(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** Success: the message is never null ("" shows nothing in the app). */
    static Reply ok(String message, Object data) {
        return new Reply("200", message, data);
    }

    /** A business error: HTTP 200 with another code and the message the app shows. */
    static Reply fail(String message) {
        return new Reply("400", message, null);
    }

    /** The login token the request carries is no longer held (logged out or logged in again elsewhere). */
    static Reply loginExpired() {
        return new Reply("1000", "登录已失效，请重新登录", null);
    }
}
