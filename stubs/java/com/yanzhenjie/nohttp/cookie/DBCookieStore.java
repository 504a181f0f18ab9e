// Stand-in for the NoHttp library (not served by any registry): the app's cookie store. It keeps
// the cookies in memory and writes them to the SharedPreferences file "nohttp_cookies" of the
// Context after each change, so a new store made with the same Context (a restart of the app)
// finds them again. Expired cookies are dropped.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.yanzhenjie.nohttp.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBCookieStore implements CookieStore {
    private static final String PREFS_NAME = "nohttp_cookies";
    private static final String PREFS_KEY = "cookies";

    /** Told about every cookie the store saves or removes. */
    public interface CookieStoreListener {

        void onSaveCookie(URI uri, HttpCookie cookie);

        void onRemoveCookie(URI uri, HttpCookie cookie);
    }

    private final SharedPreferences prefs;
    private final List<Entry> entries = new ArrayList<Entry>();
    private volatile boolean enable = true;
    private volatile CookieStoreListener listener;

    /**
     * This stub keeps cookies in a SharedPreferences file, and a null Context leaves them in
     * memory only; NoHttp's DBCookieStore keeps them in an SQLite database.
     */
    public DBCookieStore(Context context) {
        SharedPreferences found = null;
        if (context != null) {
            Context app = context.getApplicationContext();
            found = (app == null ? context : app).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs = found;
        load();
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public DBCookieStore setCookieStoreListener(CookieStoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        if (!enable) {
            return;
        }
        List<Entry> removed = new ArrayList<Entry>();
        boolean saved = false;
        URI key = hostUri(uri);
        synchronized (this) {
            removed.addAll(dropExpired());
            List<Entry> replaced = new ArrayList<Entry>();
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.cookie.equals(cookie)) {
                    it.remove();
                    replaced.add(entry);
                }
            }
            // A max age of 0 (or a date in the past) is how a server deletes a cookie.
            if (cookie.getMaxAge() != 0 && !cookie.hasExpired()) {
                long maxAge = cookie.getMaxAge();
                long expiresAt = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000L;
                entries.add(new Entry(key, cookie, expiresAt));
                saved = true;
            } else {
                removed.addAll(replaced);
            }
            persist();
        }
        notifyRemoved(removed);
        CookieStoreListener l = listener;
        if (saved && l != null) {
            l.onSaveCookie(uri, cookie);
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri is null");
        }
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        List<Entry> removed;
        synchronized (this) {
            removed = dropExpired();
            if (!removed.isEmpty()) {
                persist();
            }
            if (enable) {
                String host = uri.getHost();
                for (Entry entry : entries) {
                    if (matches(entry, host)) {
                        result.add(entry.cookie);
                    }
                }
            }
        }
        notifyRemoved(removed);
        return result;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        List<Entry> removed;
        synchronized (this) {
            removed = dropExpired();
            if (!removed.isEmpty()) {
                persist();
            }
            for (Entry entry : entries) {
                result.add(entry.cookie);
            }
        }
        notifyRemoved(removed);
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (Entry entry : entries) {
            if (entry.uri != null && !result.contains(entry.uri)) {
                result.add(entry.uri);
            }
        }
        return result;
    }

    /** Removes the cookie (matched by name, domain and path) whatever URI it was stored for. */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        List<Entry> removed = new ArrayList<Entry>();
        synchronized (this) {
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.cookie.equals(cookie)) {
                    it.remove();
                    removed.add(entry);
                }
            }
            if (!removed.isEmpty()) {
                persist();
            }
        }
        notifyRemoved(removed);
        return !removed.isEmpty();
    }

    @Override
    public boolean removeAll() {
        List<Entry> removed;
        synchronized (this) {
            removed = new ArrayList<Entry>(entries);
            entries.clear();
            persist();
        }
        notifyRemoved(removed);
        return !removed.isEmpty();
    }

    private static boolean matches(Entry entry, String host) {
        if (host == null) {
            return false;
        }
        if (entry.uri != null && host.equalsIgnoreCase(entry.uri.getHost())) {
            return true;
        }
        String domain = entry.cookie.getDomain();
        if (domain == null) {
            return false;
        }
        // CookieManager gives a dotless host such as "localhost" the domain "localhost.local".
        return domain.equalsIgnoreCase(host) || domain.equalsIgnoreCase(host + ".local")
                || HttpCookie.domainMatches(domain, host);
    }

    private List<Entry> dropExpired() {
        List<Entry> removed = new ArrayList<Entry>();
        long now = System.currentTimeMillis();
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.cookie.hasExpired() || (entry.expiresAt >= 0 && entry.expiresAt <= now)) {
                it.remove();
                removed.add(entry);
            }
        }
        return removed;
    }

    private void notifyRemoved(List<Entry> removed) {
        CookieStoreListener l = listener;
        if (l == null) {
            return;
        }
        for (Entry entry : removed) {
            l.onRemoveCookie(entry.uri, entry.cookie);
        }
    }

    private static URI hostUri(URI uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
            return new URI(scheme, null, uri.getHost(), -1, null, null, null);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    // ---------------------------- persistence ----------------------------

    private void persist() {
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (Entry entry : entries) {
                array.put(toJson(entry));
            }
        } catch (JSONException e) {
            Logger.w("Cookies not saved", e);
            return;
        }
        prefs.edit().putString(PREFS_KEY, array.toString()).apply();
    }

    private void load() {
        if (prefs == null) {
            return;
        }
        String stored = prefs.getString(PREFS_KEY, null);
        if (stored == null) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                Entry entry = fromJson(array.getJSONObject(i), now);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        } catch (JSONException e) {
            Logger.w("Stored cookies unreadable, dropped", e);
            entries.clear();
        }
    }

    private static JSONObject toJson(Entry entry) throws JSONException {
        HttpCookie cookie = entry.cookie;
        JSONObject json = new JSONObject();
        json.put("uri", entry.uri == null ? null : entry.uri.toString());
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        json.put("comment", cookie.getComment());
        json.put("commentUrl", cookie.getCommentURL());
        json.put("portList", cookie.getPortlist());
        json.put("secure", cookie.getSecure());
        json.put("httpOnly", cookie.isHttpOnly());
        json.put("discard", cookie.getDiscard());
        json.put("version", cookie.getVersion());
        json.put("expiresAt", entry.expiresAt);
        return json;
    }

    private static Entry fromJson(JSONObject json, long now) {
        long expiresAt = json.optLong("expiresAt", -1);
        if (expiresAt >= 0 && expiresAt <= now) {
            return null;
        }
        try {
            HttpCookie cookie = new HttpCookie(json.getString("name"), optString(json, "value"));
            cookie.setDomain(optString(json, "domain"));
            cookie.setPath(optString(json, "path"));
            cookie.setComment(optString(json, "comment"));
            cookie.setCommentURL(optString(json, "commentUrl"));
            cookie.setPortlist(optString(json, "portList"));
            cookie.setSecure(json.optBoolean("secure"));
            cookie.setHttpOnly(json.optBoolean("httpOnly"));
            cookie.setDiscard(json.optBoolean("discard"));
            cookie.setVersion(json.optInt("version", 1));
            // HttpCookie counts its max age from its creation, which is now.
            cookie.setMaxAge(expiresAt < 0 ? -1 : Math.max(1, (expiresAt - now) / 1000));
            String uri = optString(json, "uri");
            return new Entry(uri == null ? null : new URI(uri), cookie, expiresAt);
        } catch (JSONException | URISyntaxException | IllegalArgumentException e) {
            Logger.w("Stored cookie unreadable, dropped", e);
            return null;
        }
    }

    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name, null);
    }

    private static class Entry {
        final URI uri;
        final HttpCookie cookie;
        /** Milliseconds since the epoch, -1 for a cookie that lasts as long as the session. */
        final long expiresAt;

        Entry(URI uri, HttpCookie cookie, long expiresAt) {
            this.uri = uri;
            this.cookie = cookie;
            this.expiresAt = expiresAt;
        }
    }
}
