// Stand-in for the NoHttp library (not served by any registry): the status and headers of a
// response. Names are matched without regard to case.
package com.yanzhenjie.nohttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class Headers {
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz", // RFC 1123
            "EEEE, dd-MMM-yy HH:mm:ss zzz", // RFC 850
            "EEE MMM d HH:mm:ss yyyy" // asctime
    };

    private final int responseCode;
    private final Map<String, List<String>> values =
            new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, Map<String, List<String>> headerFields) {
        this.responseCode = responseCode;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // HttpURLConnection files the status line under the null name.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                List<String> list = values.get(entry.getKey());
                if (list == null) {
                    list = new ArrayList<String>();
                    values.put(entry.getKey(), list);
                }
                list.addAll(entry.getValue());
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Set<String> names() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public List<String> getValues(String name) {
        List<String> list = values.get(name);
        return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
    }

    /** The first value of the header, or null. */
    public String getValue(String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The Date header as milliseconds since the epoch, 0 when it is missing or unreadable. */
    public long getDate() {
        String value = getValue("Date");
        if (value == null) {
            return 0;
        }
        for (String pattern : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return 0;
    }

    public String getContentType() {
        return getValue("Content-Type");
    }

    public String getContentEncoding() {
        return getValue("Content-Encoding");
    }

    /** The Content-Length header, -1 when it is missing. */
    public long getContentLength() {
        return parseLong(getValue("Content-Length"), -1);
    }

    /** The total size after the slash of a Content-Range header, -1 when it is not given. */
    public long getContentRangeTotal() {
        String value = getValue("Content-Range");
        if (value == null) {
            return -1;
        }
        int slash = value.lastIndexOf('/');
        return slash < 0 ? -1 : parseLong(value.substring(slash + 1), -1);
    }

    private static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return "Headers{code=" + responseCode + ", " + values + "}";
    }
}
