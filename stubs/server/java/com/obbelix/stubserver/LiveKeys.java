// Stand-in for the app's backend: the stub server's keys for joining a live class, and the
// classroom SDK's telemetry.
package com.obbelix.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * A live class is a [courses] record of the user: its room is open while course_status is 10 (in
 * class); tid is the teacher's and vid the parent's id in the room, roomid the room. No classroom
 * server runs here: rtc_info names this machine, and its token (opaque to the app) tells the
 * classroom SDK's stand-in who is in the room.
 */
public final class LiveKeys {
    /** Refused: the class has not started yet (course_status 0) / is over (course_status 2). */
    static final int NOT_STARTED = 122, OVER = 810;
    static final int AUDIO_PORT = 18081, VIDEO_PORT = 18082;

    private final StubServer server;

    private LiveKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        LiveKeys k = new LiveKeys(server);
        server.key("course_10003", k::connectRoom);
        server.key("track_upload", LiveKeys::track);
    }

    /** The SDK's telemetry received so far, oldest first: order_id, body (the track's JSON). */
    public static List<Map<String, String>> tracks(StubServer server) {
        return server.data.all("received_tracks");
    }

    /**
     * course_id, rtc_sdk_data (the device), session needed → the room of the user's class while it
     * is in class, with its courseware as course_10002 gives it (static pages: cover, pages, back).
     */
    Call.Answer connectRoom(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        Map<String, String> course = server.data.find("courses",
                r -> r.get("course_id").equals(c.param("course_id")) && user.get("uid").equals(r.get("uid")));
        if (course == null) return c.fail(FAILED, "no such course");
        long status = Data.num(course, "course_status", 0);
        if (status == 0) return c.fail(NOT_STARTED, "The class has not started yet");
        if (status != 10) return c.fail(OVER, "The class is over");
        long tid = Data.num(course, "tid", 0), uid = Data.num(user, "uid", 0);
        String token = Json.obj("room", Data.num(course, "roomid", 0), "members",
                List.of(Json.obj("uid", tid, "role", 2), Json.obj("uid", uid, "role", 0))).text;
        String rtcInfo = Json.obj("audio_server_ip", "127.0.0.1", "audio_server_port", AUDIO_PORT,
                "video_server_ip", "127.0.0.1", "video_server_port", VIDEO_PORT, "token", base64(token)).text;
        return c.ok(Json.obj("tid", tid, "uid", uid, "vid", Data.num(course, "vid", 0),
                "roomid", Data.num(course, "roomid", 0), "rtc_info", base64(rtcInfo), "couserware_info", courseware(c, course)));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** pages=N static pages (course_page.png): the first is the cover, the last the back. */
    private static Json.Raw courseware(Call c, Map<String, String> course) {
        String id = course.get("course_id");
        long pages = Data.num(course, "pages", 1);
        List<Object> cpList = new ArrayList<>();
        for (long p = 1; p < pages - 1; p++) {
            cpList.add(Json.obj("id", p, "definition_url", c.base() + "course_page.png?course_id=" + id + "&page=" + p));
        }
        Map<String, Object> cw = new LinkedHashMap<>();
        cw.put("course_id", id);
        cw.put("cw_id", Data.num(course, "cw_id", 0));
        cw.put("source_type", Data.num(course, "source_type", 1));
        cw.put("play_url", course.getOrDefault("play_url", "").replace("{base}", c.base()));
        cw.put("cover", c.base() + "course_page.png?course_id=" + id + "&page=0");
        cw.put("cpList", cpList);
        cw.put("back", pages > 1 ? c.base() + "course_page.png?course_id=" + id + "&page=" + (pages - 1) : "");
        return new Json.Raw(Json.value(cw));
    }

    /** order_id, body: one track of the classroom SDK, kept. */
    static Call.Answer track(Call c) {
        if (c.param("order_id").isEmpty()) return c.fail(FAILED, "order_id is needed");
        Map<String, String> track = new LinkedHashMap<>();
        track.put("order_id", c.param("order_id"));
        track.put("body", c.params.getOrDefault("body", ""));
        c.server.data.add("received_tracks", track);
        return c.ok(Map.of());
    }
}
