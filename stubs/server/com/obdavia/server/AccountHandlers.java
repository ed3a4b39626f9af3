// The replacement of the app's backend (GUIDE §4): the account endpoints — the SMS step, register, login,
// reset password (also the app's change-password screen).
package com.obdavia.server;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountHandlers {

    private final State state;
    private final SecureRandom random = new SecureRandom();

    AccountHandlers(State state) {
        this.state = state;
    }

    /**
     * SMS step 1 (user/encryptRegister). The app "decrypts" identifying with the public key it holds (raw RSA,
     * c^e mod n) and keeps the bytes above 1 as its answer. The server has no private key: it sends random bytes
     * and works out the same answer with the same public-key operation. The app sends its answer in the URL query,
     * where OkHttp leaves \ ^ ` { | } as they are and the JDK server refuses such a request line: random bytes are
     * drawn until the answer holds none of them.
     */
    Reply encryptRegister(Request req) {
        BigInteger n = state.publicKey.getModulus();
        BigInteger c;
        String answer;
        do {
            c = new BigInteger(n.bitLength() - 1, random);
            answer = answer(c.modPow(state.publicKey.getPublicExponent(), n));
        } while (!sendable(answer));
        state.challenges.put(req.get("identifying"), answer);

        byte[] block = new byte[(n.bitLength() + 7) / 8];
        byte[] value = c.toByteArray();
        int length = Math.min(value.length, block.length);
        System.arraycopy(value, value.length - length, block, block.length - length, length);
        Map<String, Object> data = new HashMap<>();
        data.put("identifying", Base64.getEncoder().encodeToString(block));
        return Reply.ok("", data);
    }

    private static boolean sendable(String answer) {
        for (char ch : answer.toCharArray()) {
            if ("\\^`{|}".indexOf(ch) >= 0) {
                return false;
            }
        }
        return true;
    }

    private static String answer(BigInteger decrypted) {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        for (byte b : decrypted.toByteArray()) {
            if (b > 1) {
                kept.write(b);
            }
        }
        return new String(kept.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** SMS step 2 (membershipProfile/verification): checks the answer, then "texts" a code to the log. */
    Reply sendSmsCode(Request req) {
        String expected = state.challenges.remove(req.get("identifying"));
        if (expected == null || !expected.equals(req.get("encrypted"))) {
            return Reply.fail("验证失败，请重新获取验证码");
        }
        String mobile = req.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Reply.fail("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": 您的验证码是" + code);
        return Reply.ok("验证码已发送", null);
    }

    private boolean takeSmsCode(Request req) {
        String code = state.smsCodes.get(req.get("mobile"));
        if (code == null || !code.equals(req.get("verificationCode"))) {
            return false;
        }
        state.smsCodes.remove(req.get("mobile"));
        return true;
    }

    /** user/register: with an inviterCode, the new account counts as invited by that code's owner. */
    Reply register(Request req) {
        if (!takeSmsCode(req)) {
            return Reply.fail("验证码错误");
        }
        String mobile = req.get("mobile");
        if (state.userByMobile(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        State.User user = new State.User();
        user.userId = 1;
        user.membershipId = 1001;
        for (State.User other : state.users) {
            user.userId = Math.max(user.userId, other.userId + 1);
            user.membershipId = Math.max(user.membershipId, other.membershipId + 1);
        }
        user.mobile = mobile;
        user.name = mobile;
        user.status = 1;
        user.dxyy = state.baseUrl + "h5/about";
        user.inviteCode = "DX" + user.membershipId;
        state.users.add(user);
        state.passwords.put(user.userId, req.get("password"));
        if (req.get("inviterCode") != null) {
            State.Invite invite = new State.Invite();
            invite.inviterCode = req.get("inviterCode");
            invite.accountRole = req.getInt("accountRole");
            invite.trueName = "";
            invite.mobile = mobile;
            invite.inviteTime = System.currentTimeMillis();
            state.invites.add(invite);
        }
        return Reply.ok("注册成功", null);
    }

    /** membershipProfile/bindInviter: a user who scans an invite code counts as invited by its owner, once. */
    Reply bindInviter(Request req) {
        State.User user = state.loginUser(req);
        String code = req.get("inviterCode");
        if (user == null || code == null || code.equals(user.inviteCode)) {
            return Reply.fail("邀请码无效");
        }
        for (State.Invite invite : state.invites) {
            if (invite.mobile.equals(user.mobile)) {
                return Reply.fail("您已被邀请过");
            }
        }
        State.Invite invite = new State.Invite();
        invite.inviterCode = code;
        invite.accountRole = 2;
        invite.trueName = user.trueName == null ? "" : user.trueName;
        invite.mobile = user.mobile;
        invite.inviteTime = System.currentTimeMillis();
        state.invites.add(invite);
        return Reply.ok("绑定成功", null);
    }

    /** user/login: a new token (and IM token) each time, so a login elsewhere ends the older one. */
    Reply login(Request req) {
        State.User user = state.userByMobile(req.get("loginName"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!state.passwords.get(user.userId).equals(req.get("password"))) {
            return Reply.fail("密码错误");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.mobileType = req.getInt("mobileType");
        MessageHandlers.issueImToken(user);
        return Reply.ok("登录成功", user);
    }

    /** user/resetPassword: forgotten password and the change-password screen alike, by SMS code. */
    Reply resetPassword(Request req) {
        if (!takeSmsCode(req)) {
            return Reply.fail("验证码错误");
        }
        State.User user = state.userByMobile(req.get("mobile"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        state.passwords.put(user.userId, req.get("password"));
        return Reply.ok("密码修改成功", null);
    }
}
