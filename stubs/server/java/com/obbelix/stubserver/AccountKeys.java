// Stand-in for the app's backend: the stub server's keys for login, session and the user's account.
package com.obbelix.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.obbelix.stubserver.StubServer.COOKIE;
import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;
import static com.obbelix.stubserver.StubServer.SESSION_SECONDS;
import static com.obbelix.stubserver.StubServer.USER_GONE;

/** Users are the records of the [users] section of the data file. */
final class AccountKeys {
    private final StubServer server;

    private AccountKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AccountKeys k = new AccountKeys(server);
        server.key("login_10001", k::sendCode);
        server.key("login_10002", k::login);
        server.key("login_10003", k::logout);
        server.key("get_token", k::token);
        server.key("get_user_info", k::userInfo);
        server.key("user_is_exist", k::userExists);
    }

    /** phone_no → a new SMS code for that phone; empty data. */
    Call.Answer sendCode(Call c) {
        String phone = c.param("phone_no");
        if (!phone.matches("1\\d{10}")) return c.fail(FAILED, "the phone number must be 11 digits starting with 1");
        server.issueCode(phone);
        return c.ok(Map.of());
    }

    /** validate_code, registration_id → logs in the phone the code was given to; the profile. */
    Call.Answer login(Call c) {
        String phone = server.redeemCode(c.param("validate_code"));
        if (phone == null) return c.fail(FAILED, "wrong or expired verification code");
        Map<String, String> user = server.data.find("users", r -> phone.equals(r.get("phone")) && !"1".equals(r.get("closed")));
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("uid", String.valueOf(server.data.nextId("users", "uid", 10001)));
            user.put("phone", phone);
            user.put("nickname", "");
            user.put("sex", "-1"); // not set (0 male, 1 female)
            user.put("grade", "0"); // not set (1-12)
            user.put("avatar", "");
            user.put("personVerifySwitch", "0");
            user.put("isVerfy", "0");
            server.data.add("users", user);
        }
        if (!c.param("registration_id").isEmpty()) {
            server.data.update("users", "uid", user.get("uid"), Map.of("registrationId", c.param("registration_id")));
        }
        StubServer.Session s = server.openSession(Data.num(user, "uid", 0));
        c.setCookies.add(COOKIE + "=" + s.token() + "; Path=/; Max-Age=" + SESSION_SECONDS);
        return c.ok(profile(user));
    }

    /** The user as VerifyResultBean.DataBean reads it. */
    static Json.Raw profile(Map<String, String> user) {
        return Json.obj("uid", Data.num(user, "uid", 0), "nickName", user.getOrDefault("nickname", ""),
                "phoneNo", user.getOrDefault("phone", ""), "sex", Data.num(user, "sex", -1),
                "grade", Data.num(user, "grade", 0), "avatar", user.getOrDefault("avatar", ""));
    }

    /** Ends the session of the cookie (if any) and clears the cookie. */
    Call.Answer logout(Call c) {
        server.endSession(c.cookie(COOKIE));
        c.setCookies.add(COOKIE + "=; Path=/; Max-Age=0");
        return c.ok(Map.of());
    }

    /** Session needed → the access token made for the session. */
    Call.Answer token(Call c) {
        StubServer.Session s = server.session(c.cookie(COOKIE));
        if (s == null || c.user() == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        return c.ok(Json.obj("accessToken", s.accessToken()));
    }

    /** Session needed → the user's verification flags (1 = on / verified). */
    Call.Answer userInfo(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        return c.ok(Json.obj("personVerifySwitch", Data.num(user, "personVerifySwitch", 0),
                "isVerfy", Data.num(user, "isVerfy", 0)));
    }

    /** uid → 0 when that account exists and is open, else 71. */
    Call.Answer userExists(Call c) {
        if (server.activeUser(c.param("uid")) == null) return c.fail(USER_GONE, "the user does not exist");
        return c.ok(Map.of());
    }
}
