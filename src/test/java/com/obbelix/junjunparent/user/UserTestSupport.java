package com.obbelix.junjunparent.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obbelix.junjunparent.Backend;
import com.obbelix.junjunparent.user.activity.UserActivity;
import com.obbelix.junjunparent.user.activity.UserOrderActivity;
import com.obbelix.parent_lib.CommWebActivity;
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
 * Logging in as the app does (login_10001, then login_10002 with the code the server sent, and the
 * profile and phone kept as the login screens keep them), and the activities the app started.
 */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /**
     * The routes of this area, as the app binds them from its router asset. The app stops binding
     * at the first class of the asset it cannot load, so here they are bound one by one.
     */
    static void bindRoutes() {
        Router.bindTarget("activity://user", UserActivity.class);
        Router.bindTarget("activity://userOrderActivity", UserOrderActivity.class);
        Router.bindTarget("activity://commWebActivity", CommWebActivity.class);
    }

    static VerifyResultBean login(StubServer server, String phone) throws InterruptedException {
        final Object[] answer = new Object[1];
        Map<String, String> params = new HashMap<>();
        params.put("phone_no", phone);
        HttpClient.execute(new ApiRequest(UrlConfig.getUrl("login_10001"), params, new ResponseCallback<PhoneVerifyBean>() {
            public void onStart() {
            }

            public void onResponse(PhoneVerifyBean result) {
                answer[0] = result;
            }

            public void onException(String errInfo) {
                answer[0] = errInfo;
            }

            public void onFinish() {
            }
        }));
        Backend.waitFor(() -> answer[0] != null);
        answer[0] = null;
        params = new HashMap<>();
        params.put("validate_code", server.lastCode(phone));
        HttpClient.execute(new ApiRequest(UrlConfig.getUrl("login_10002"), params, new ResponseCallback<VerifyResultBean>() {
            public void onStart() {
            }

            public void onResponse(VerifyResultBean result) {
                answer[0] = result;
            }

            public void onException(String errInfo) {
                answer[0] = errInfo;
            }

            public void onFinish() {
            }
        }));
        Backend.waitFor(() -> answer[0] != null);
        VerifyResultBean profile = (VerifyResultBean) answer[0];
        UserManager.getInstance().saveUserName(phone);
        UserManager.getInstance().saveUserProfile(profile);
        return profile;
    }

    /**
     * The next activity the app starts whose class is the given one, waiting for network answers
     * up to 10 s; the others are skipped.
     */
    static Intent nextStarted(Activity page, Class<?> cls) throws InterruptedException {
        final Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(page).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
