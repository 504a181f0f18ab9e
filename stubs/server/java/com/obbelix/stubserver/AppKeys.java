// Stand-in for the app's backend: the stub server's keys about the app itself (updates, pages).
package com.obbelix.stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import static com.obbelix.stubserver.StubServer.FAILED;

/** Versions are the [version] records, web pages the [pages] records of the data file. */
final class AppKeys {
    private final StubServer server;

    AppKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AppKeys k = new AppKeys(server);
        server.key("version_update", k::versionUpdate);
        server.key("app.apk", k::apk); // the appUrl <base>apk/app.apk
        server.key("app_agreement", c -> k.page(c, "app_agreement"));
    }

    /** The [version] record with the highest versionCode, or null. */
    private Map<String, String> latest() {
        Map<String, String> latest = null;
        for (Map<String, String> v : server.data.all("version")) {
            if (latest == null || Data.num(v, "versionCode", 0) > Data.num(latest, "versionCode", 0)) latest = v;
        }
        return latest;
    }

    /** The package of a version: the file named by its apk field (beside the data file), else a small made-up one. */
    private byte[] apkBytes(Map<String, String> v) throws Exception {
        String apk = v.getOrDefault("apk", "");
        if (!apk.isEmpty()) return Files.readAllBytes(new File(server.data.file.getAbsoluteFile().getParentFile(), apk).toPath());
        return ("stand-in package " + v.get("versionName") + " (" + v.get("versionCode") + ")\n").getBytes(StandardCharsets.UTF_8);
    }

    /** cur_version (common param) → the latest version, and whether it is newer than the caller's. */
    Call.Answer versionUpdate(Call c) throws Exception {
        Map<String, String> v = latest();
        if (v == null) return c.fail(FAILED, "no version published");
        long code = Data.num(v, "versionCode", 0);
        boolean newer = code > Data.num(c.params, "cur_version", 0);
        byte[] apk = apkBytes(v);
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk));
        return c.ok(Json.obj("newVersion", newer, "appUrl", c.base() + "apk/app.apk", "versionCode", code,
                "checksum", md5, "versionName", v.getOrDefault("versionName", ""), "size", apk.length,
                "changelog", v.getOrDefault("changelog", ""), "forced", newer && "true".equals(v.get("forced"))));
    }

    Call.Answer apk(Call c) throws Exception {
        Map<String, String> v = latest();
        if (v == null) return c.fail(FAILED, "no version published");
        return c.bytes("application/vnd.android.package-archive", apkBytes(v));
    }

    /** The [pages] record named so, as an HTML page: its title, and each line of its text as a paragraph. */
    Call.Answer page(Call c, String name) {
        Map<String, String> page = server.data.find("pages", "name", name);
        if (page == null) return c.fail(FAILED, "no such page: " + name);
        String title = escape(page.getOrDefault("title", ""));
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(title).append("</title></head>\n<body>\n<h1>").append(title).append("</h1>\n");
        for (String paragraph : page.getOrDefault("text", "").split("\n")) {
            if (!paragraph.isBlank()) html.append("<p>").append(escape(paragraph.strip())).append("</p>\n");
        }
        return c.html(html.append("</body></html>\n").toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
