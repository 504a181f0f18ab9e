/*
 * Process-wide singleton whose single-thread executor queues uploads, so posts run one after
 * another off the caller's thread. post reads the URL when it is called, not when the item is
 * sent. The task then URL-encodes both fields into a form body, posts it with 5 s connect and read
 * timeouts, and reads the response code to complete the exchange, whatever its value.
 */
package com.obbelix.rtc.track;

import android.content.Context;

import com.obbelix.parent_lib.config.UrlConfig;
import com.obbelix.rtc.zone.ZoneLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the SDK's telemetry, one item at a time in the order given, to the app's server (key
 * track_upload) as the form fields order_id and body (the item's JSON). An item that can't be
 * sent is dropped.
 */
public class HttpTrackPoster {
    private static final String TAG = "HttpTrackPoster";
    private static HttpTrackPoster instance;

    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private HttpTrackPoster() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HttpTrackPoster getInstance(Context context) {
        if (instance == null) {
            instance = new HttpTrackPoster();
        }
        return instance;
    }

    public void post(final TrackItem item) {
        final String url = UrlConfig.getUrl("track_upload");
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // String.valueOf turns a null body into the text "null" instead of failing; a
                    // null orderId makes encode throw, and the item is then logged and dropped.
                    byte[] form = ("order_id=" + URLEncoder.encode(item.orderId, "UTF-8") + "&body="
                            + URLEncoder.encode(String.valueOf(item.body), "UTF-8")).getBytes("UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form);
                    out.close();
                    connection.getResponseCode();
                } catch (Exception e) {
                    ZoneLog.w(TAG, "track not sent: " + e);
                } finally {
                    if (connection != null) {
                        // disconnect releases the connection even when the write or the read
                        // failed.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
