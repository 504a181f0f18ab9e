package com.obbelix.junjunparent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.obbelix.comm_lib.util.PrefsUtils;
import com.obbelix.junjunparent.Backend;
import com.obbelix.junjunparent.R;
import com.obbelix.parent_lib.WebPageFragment;
import com.obbelix.parent_lib.bean.VerifyResultBean;
import com.obbelix.parent_lib.common.UserManager;
import com.obbelix.parent_lib.config.UrlConfig;
import com.obbelix.parent_lib.dao.DaoManager;
import com.obbelix.parent_lib.dao.SystemMessage;
import com.obbelix.parent_lib.dao.SystemMessageDao;
import com.obbelix.parent_lib.event.BadgeUpdateEvent;
import com.obbelix.parent_lib.web.ApiRequest;
import com.obbelix.parent_lib.web.HttpClient;
import com.obbelix.parent_lib.web.core.ResponseCallback;
import com.obbelix.stubserver.StubServer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A push arrives as the broadcast the push SDK sends to the manifest's receiver. The receiver and
 * CommonInvokeActivity are reached by name, as the app reaches them (manifest, notification):
 * they join the build once the screens they open (main screen, order detail) compile.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> badges = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        EventBus.getDefault().register(this);
        PendingPushes.pendingPushes.clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop();
        }
    }

    @Subscribe
    public void onEvent(BadgeUpdateEvent event) {
        badges.add(event.getType());
    }

    private void push(String contentType, String message, String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "title")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String extra(String scheme, String uid) {
        return "{\"scheme\":\"" + scheme + "\",\"uid\":" + uid + "}";
    }

    /** The answer to a request, once it has arrived. */
    private static class Answer extends ResponseCallback<VerifyResultBean> {
        VerifyResultBean result;

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(VerifyResultBean result) {
            this.result = result;
        }

        @Override
        public void onException(String errInfo) {
        }

        @Override
        public void onFinish() {
        }
    }

    private VerifyResultBean call(String key, String param, String value) throws InterruptedException {
        Answer answer = new Answer();
        HttpClient.execute(new ApiRequest(UrlConfig.getUrl(key), Collections.singletonMap(param, value), answer));
        Backend.waitFor(() -> answer.result != null);
        return answer.result;
    }

    /** Logs in user 10001 through the server's login keys, as the login screens do. */
    private void login() throws InterruptedException {
        String phone = "13800000001";
        call("login_10001", "phone_no", phone);
        UserManager.getInstance().saveUserProfile(call("login_10002", "validate_code", server.lastCode(phone)));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Opens the notification of the type: CommonInvokeActivity, and what it starts. */
    @SuppressWarnings("unchecked")
    private FragmentActivity open(int type) throws Exception {
        Notification notification = shadowOf(notifications()).getNotification(type);
        assertNotNull(notification);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        assertEquals("com.obbelix.junjunparent.activity.CommonInvokeActivity", cls.getName());
        return (FragmentActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void systemMessageIsKept_andBadged_unlessPushesAreOff() {
        SystemMessageDao dao = DaoManager.getInstance().getDaoSession().getSystemMessageDao();
        dao.deleteAll();
        push("0", "Classes move to Saturday", null);
        List<SystemMessage> kept = dao.loadAll();
        assertEquals(1, kept.size());
        assertEquals("Classes move to Saturday", kept.get(0).getBody());
        assertTrue(PrefsUtils.getBoolean2("update_prefs", "new_message", false));
        assertEquals(Collections.singletonList(1), badges);

        PrefsUtils.putBoolean("setting_prefs", "accept_push", false);
        push("0", "Not shown", null);
        assertEquals(1, dao.count());
    }

    @Test
    public void schemeMessagesOpenTheirPages() throws Exception {
        login();
        push("1", "Your order is paid", extra("obbelix://junjun?type=103&orderId=9001", "10001"));
        assertTrue(PrefsUtils.getBoolean2("update_prefs", "new_order", false));
        assertEquals(Collections.singletonList(2), badges);
        Intent order = shadowOf(open(103)).getNextStartedActivity();
        assertEquals("com.obbelix.junjunparent.user.activity.OrderDetailActivity", order.getComponent().getClassName());
        assertEquals("9001", order.getStringExtra("course_order_id"));
        assertEquals(1, order.getIntExtra("course_order_source", -1));

        String url = "http://localhost:18080/app_agreement";
        push("1", "Read this", extra("obbelix://junjun?type=101&url=" + Uri.encode(url), "10001"));
        Fragment page = open(101).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(url, shadowOf(((WebPageFragment) page).getWebView()).getLastLoadedUrl());

        push("1", "Hello", extra("obbelix://junjun?type=100", "10001"));
        assertEquals("com.obbelix.junjunparent.activity.ParentMainActivity",
                shadowOf(open(100)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushBeforeLoginWaitsForTheMainScreen() throws Exception {
        push("1", "Your order is paid", extra("obbelix://junjun?type=103&orderId=9001", "10001"));
        assertEquals(1, PendingPushes.pendingPushes.size());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        login();
        // what the main screen does when it opens
        PendingPushes.flushPendingPushes(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PendingPushes.pendingPushes.isEmpty());
        assertNotNull(shadowOf(notifications()).getNotification(103));
    }
}
