// Stand-in for the app's backend: the stub server's keys for the app's own logs and events.
package com.obbelix.stubserver;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.obbelix.stubserver.StubServer.FAILED;

/**
 * The upload settings of the log and event reporters (the [config] records), and what they upload,
 * decoded and kept in memory as "received_logs" (uid, header, body) and "received_events" (args,
 * events) records.
 */
public final class LogKeys {
    /** How far (seconds) from the upload's time the key of a log upload is looked for. */
    private static final int KEY_WINDOW = 300;
    /** The fields of the log config that are lists (comma separated in the data). */
    private static final Set<String> LISTS = Set.of("mobileNetworkAllowed", "servers");
    private static final String LOG_SPLIT = "\r\n================log<>split====================\r\n";

    private LogKeys() {
    }

    static void register(StubServer server) {
        server.key("log_config", c -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config(c, "log_config").forEach((field, value) -> config.put(field, LISTS.contains(field)
                    ? List.of(value.split(",")) : (Object) Long.parseLong(value)));
            return c.ok(config);
        });
        server.key("log_upload", LogKeys::logUpload);
        server.key("event_config", c -> {
            StringBuilder text = new StringBuilder();
            config(c, "event_config").forEach((field, value) -> text.append(field).append('=').append(value).append('\n'));
            return c.bytes("text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.key("event_upload", LogKeys::eventUpload);
    }

    /** The fields of the [config] record of that name, but the name, with "{base}" replaced. */
    private static Map<String, String> config(Call c, String name) {
        Map<String, String> config = c.server.data.find("config", "name", name);
        config.remove("name");
        config.replaceAll((field, value) -> value.replace("{base}", c.base()));
        return config;
    }

    /** The log uploads received so far, oldest first: uid, and the decrypted header and body text. */
    public static List<Map<String, String>> logs(StubServer server) {
        return server.data.all("received_logs");
    }

    /** The event uploads received so far, oldest first: args (common args JSON), events (one JSON per line). */
    public static List<Map<String, String>> events(StubServer server) {
        return server.data.all("received_events");
    }

    /**
     * Part "file": Base64 blocks (header, body), each AES-encrypted under the server second of its
     * encoding and followed by the split line; the second is looked for around createTime and now.
     */
    static Call.Answer logUpload(Call c) throws Exception {
        Map<String, byte[]> parts = parts(c.raw);
        String[] blocks = new String(parts.getOrDefault("file", new byte[0]), StandardCharsets.US_ASCII).split(LOG_SPLIT);
        long createTime = Long.parseLong(text(parts, "createTime", "0"));
        Long header = blocks.length < 2 ? null : keySecond(blocks[0], createTime, System.currentTimeMillis() / 1000);
        Long body = header == null ? null : keySecond(blocks[1], header);
        if (body == null) return c.fail(FAILED, "the log could not be decrypted");
        Map<String, String> log = new LinkedHashMap<>();
        log.put("uid", text(parts, "uid", ""));
        log.put("header", plain(blocks[0], header));
        log.put("body", plain(blocks[1], body));
        c.server.data.add("received_logs", log);
        return c.ok(Map.of());
    }

    /** Parts data1 (args) and data3 (events), gzip'd and XORed with 0x80 | the character in data2. */
    static Call.Answer eventUpload(Call c) throws Exception {
        Map<String, byte[]> parts = parts(c.raw);
        String rand = text(parts, "data2", "");
        if (rand.length() != 1 || !parts.containsKey("data1") || !parts.containsKey("data3")) {
            return c.fail(FAILED, "data1, data2 and data3 are needed");
        }
        int key = 0x80 | rand.charAt(0);
        Map<String, String> upload = new LinkedHashMap<>();
        upload.put("args", gunzip(parts.get("data1"), key));
        upload.put("events", gunzip(parts.get("data3"), key));
        c.server.data.add("received_events", upload);
        return c.ok(Map.of());
    }

    private static String gunzip(byte[] data, int key) throws Exception {
        byte[] plain = new byte[data.length];
        for (int i = 0; i < data.length; i++) plain[i] = (byte) (data[i] ^ key);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(plain))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The second nearest one of the centres whose key decrypts the block to UTF-8 text, or null. */
    private static Long keySecond(String block, long... centres) {
        for (long centre : centres) {
            for (long d = 0; d <= KEY_WINDOW; d++) {
                for (long second : d == 0 ? new long[]{centre} : new long[]{centre - d, centre + d}) {
                    try {
                        plain(block, second);
                        return second;
                    } catch (Exception wrongKey) {
                        // try the next second
                    }
                }
            }
        }
        return null;
    }

    /** The block decrypted with the key of the second (the app's UrlConfig.encrypt), as strict UTF-8. */
    private static String plain(String block, long second) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(second).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
        byte[] data = cipher.doFinal(Base64.getMimeDecoder().decode(block));
        return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
    }

    private static String text(Map<String, byte[]> parts, String name, String dflt) {
        byte[] v = parts.get(name);
        return v == null ? dflt : new String(v, StandardCharsets.UTF_8).strip();
    }

    /** The parts of a multipart/form-data body by name; the boundary line is the body's first line. */
    static Map<String, byte[]> parts(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        if (eol < 0) return parts;
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII);
        int start = eol + 2;
        while (true) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            int end = indexOf(body, delimiter, start);
            if (headEnd < 0 || end < 0 || headEnd > end) return parts;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), Arrays.copyOfRange(body, headEnd + 4, end));
            }
            start = end + delimiter.length + 2; // past the boundary and its line end ("--" on the last one)
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
