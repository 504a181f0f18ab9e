/*
 * Plain mutable record; HttpTrackPoster sends body as its JSON text.
 */
package com.obbelix.rtc.track;

import org.json.JSONObject;

/**
 * One telemetry record of a class: the (environment-prefixed) order id and the step's body.
 */
public class TrackItem {
    public String orderId;
    public JSONObject body;
}
