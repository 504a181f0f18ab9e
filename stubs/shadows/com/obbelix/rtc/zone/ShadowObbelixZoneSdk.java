// Stand-in for the native side of the classroom SDK (libClassRoom with x264 and Voe), which no
// registry serves and whose room servers can't be had: a Robolectric shadow of ObbelixZoneSdk's
// native methods. It connects to no server. Entering a room succeeds: the connection is notified,
// the pen sync completes, and the members the room's key names (the teacher, the student) join,
// each through the SDK's own native callbacks. What the app sends (messages, pen data) comes back
// as the room echoes it. Video players are only recorded; no video is decoded or drawn.
package com.obbelix.rtc.zone;

import android.view.SurfaceHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(value = ObbelixZoneSdk.class, isInAndroidSdk = false)
public class ShadowObbelixZoneSdk {
    @RealObject
    private ObbelixZoneSdk sdk;
    private int uid;
    private final Map<Integer, SurfaceHolder> players = new HashMap<>();

    /** The surface each user's video plays into, by uid. */
    public Map<Integer, SurfaceHolder> players() {
        return players;
    }

    /**
     * The key is the room's token: JSON {room, members: [{uid, role}]}. A key that isn't one is
     * refused (-1001, the connection step).
     */
    @Implementation
    protected int jni_enter_room(JSONObject params, byte[] orderKey, String path) {
        JSONArray members;
        try {
            members = new JSONObject(new String(orderKey, StandardCharsets.UTF_8)).getJSONArray("members");
        } catch (JSONException e) {
            return -1001;
        }
        uid = params.optInt("uid");
        call("on_connect_notify", int.class, 0, int.class, uid, int.class, 0);
        call("on_sync_pen_complete");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            call("on_add_user", int.class, member.optInt("uid"), int.class, member.optInt("role"), byte[].class,
                    member.toString().getBytes(StandardCharsets.UTF_8));
        }
        return 0;
    }

    @Implementation
    protected int jni_send_message(int devId, int priv, byte[] body) {
        call("on_message", int.class, uid, int.class, devId, int.class, priv, byte[].class, body.clone());
        return 0;
    }

    @Implementation
    protected int jni_send_pen_data(byte[] data) {
        call("on_pen_event", byte[].class, data.clone());
        return 0;
    }

    @Implementation
    protected int jni_start_play(int peerId, VideoPlayer player) {
        players.put(peerId, ReflectionHelpers.<SurfaceHolder>getField(player, "surfaceHolder"));
        return 0;
    }

    @Implementation
    protected int jni_stop_play(int peerId) {
        players.remove(peerId);
        return 0;
    }

    /** Calls a native callback of the SDK: alternating parameter types and values. */
    private void call(String callback, Object... typesAndValues) {
        ClassParameter<?>[] params = new ClassParameter<?>[typesAndValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = ClassParameter.from((Class<?>) typesAndValues[2 * i], typesAndValues[2 * i + 1]);
        }
        ReflectionHelpers.callInstanceMethod(ObbelixZoneSdk.class, sdk, callback, params);
    }
}
