package com.obbelix.report;

import com.obbelix.junjunparent.Backend;
import com.obbelix.parent_lib.ReportCache;
import com.obbelix.parent_lib.bean.PhoneVerifyBean;
import com.obbelix.parent_lib.bean.VerifyResultBean;
import com.obbelix.parent_lib.common.UserManager;
import com.obbelix.parent_lib.config.UrlConfig;
import com.obbelix.parent_lib.router.Router;
import com.obbelix.parent_lib.web.ApiRequest;
import com.obbelix.parent_lib.web.HttpClient;
import com.obbelix.parent_lib.web.core.ResponseCallback;
import com.obbelix.stubserver.StubServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Test helpers of the report screens: logging in the way the app does after its login screens.
 */
final class ReportTests {

    private ReportTests() {
    }

    /** Keeps the answer of a request. */
    abstract static class Answer<T> extends ResponseCallback<T> {
        T result;

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(T result) {
            this.result = result;
        }

        @Override
        public void onException(String errInfo) {
            throw new AssertionError(errInfo);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * The app binds its routes from assets/activity_routerconfig.txt and stops at the first class
     * it cannot load; while screens listed before "report" are left out of the build, the route is
     * bound here as the app binds it.
     */
    static void bindRoute() {
        Router.bindTarget("activity://report", ReportMainActivity.class);
    }

    /** Asks for a code (login_10001), logs in with it (login_10002) and saves the profile, as the login screens do. */
    static void logIn(StubServer server, String phone) throws InterruptedException {
        ReportCache.reset();
        bindRoute();
        Map<String, String> params = new HashMap<>();
        params.put("phone_no", phone);
        final Answer<PhoneVerifyBean> code = new Answer<PhoneVerifyBean>() {
        };
        HttpClient.execute(new ApiRequest(UrlConfig.getUrl("login_10001"), params, code));
        Backend.waitFor(() -> code.result != null);
        params.clear();
        params.put("validate_code", server.lastCode(phone));
        final Answer<VerifyResultBean> login = new Answer<VerifyResultBean>() {
        };
        HttpClient.execute(new ApiRequest(UrlConfig.getUrl("login_10002"), params, login));
        Backend.waitFor(() -> login.result != null);
        UserManager.getInstance().saveUserName(phone);
        UserManager.getInstance().saveUserProfile(login.result);
    }
}
