// Stand-in for the app's backend: the stub server's keys for managing the account (profile, closing, signing information, feedback).
package com.obbelix.stubserver;

import java.util.List;
import java.util.Map;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * Changes the session user's record of the [users] section; serves the account's web pages from
 * [pages]; keeps the feedback it receives in memory as "received_feedback" (uid, content) records.
 */
public final class AccountManageKeys {
    private final StubServer server;

    private AccountManageKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AccountManageKeys k = new AccountManageKeys(server);
        AppKeys pages = new AppKeys(server);
        server.key("update_user_info", k::updateUserInfo);
        server.key("account_close", k::closeAccount);
        server.key("auth_contract_name", k::verifyContractName);
        server.key("feedback", k::feedback);
        server.key("user_remove_protocol", c -> pages.page(c, "user_remove_protocol"));
        server.key("auth_pay_agreement", c -> pages.page(c, "auth_pay_agreement"));
    }

    /** sex (-1 not set, 0 male, 1 female), grade (0 not set, 1-12) → stored on the session user. */
    Call.Answer updateUserInfo(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        long sex = Data.num(c.params, "sex", -2), grade = Data.num(c.params, "grade", -1);
        if (sex < -1 || sex > 1 || grade < 0 || grade > 12) return c.fail(FAILED, "sex must be -1, 0 or 1 and grade 0 to 12");
        server.data.update("users", "uid", user.get("uid"), Map.of("sex", String.valueOf(sex), "grade", String.valueOf(grade)));
        return c.ok(Map.of());
    }

    /** uid (the session user's), reason (not empty) → the account is closed (closed=1) and its session ended. */
    Call.Answer closeAccount(Call c) {
        Map<String, String> user = c.user();
        if (user == null || !user.get("uid").equals(c.param("uid"))) return c.fail(NOT_LOGGED_IN, "not logged in");
        if (c.param("reason").isEmpty()) return c.fail(FAILED, "please give a reason");
        server.data.update("users", "uid", user.get("uid"), Map.of("closed", "1", "closeReason", c.param("reason")));
        server.endSession(c.cookie(StubServer.COOKIE));
        return c.ok(Map.of());
    }

    /** phone_no (the user's), name, id_card (17 digits and a digit or X) → the user counts as verified (isVerfy=1). */
    Call.Answer verifyContractName(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        if (!c.param("phone_no").equals(user.get("phone"))) return c.fail(FAILED, "the phone number is not the account's");
        if (c.param("name").isEmpty() || !c.param("id_card").matches("\\d{17}[\\dXx]")) {
            return c.fail(FAILED, "the name or the ID number is not valid");
        }
        server.data.update("users", "uid", user.get("uid"), Map.of("isVerfy", "1"));
        return c.ok(Json.obj("msg", "verified"));
    }

    /** content (not empty) → kept with the session user's uid. */
    Call.Answer feedback(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        if (c.param("content").isEmpty()) return c.fail(FAILED, "the feedback is empty");
        server.data.add("received_feedback", Map.of("uid", user.get("uid"), "content", c.param("content")));
        return c.ok(Map.of());
    }

    /** The feedback received so far, oldest first: uid, content. */
    public static List<Map<String, String>> feedback(StubServer server) {
        return server.data.all("received_feedback");
    }
}
