// Stand-in for the app's backend: the stub server's keys for recorded classes, their files and the courseware.
package com.obbelix.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * Courses are the [courses] records of the data file. A recorded class has an order field: the
 * lines of its .order file ("time pageId json"), "{base}" standing for the server's base URL; its
 * recording is media_ms long. The note zip holds that .order file; the recording is a quiet tone
 * (WAV); a page image is one colour per page number. A course's courseware has pages pages (1 when
 * not set): page images in course_10002's cpList, and the same pages as a PDF (courseware.pdf, the
 * courses' courseware field). Web courseware (source_type 4) plays in the courseware player page,
 * which shows "Page n / pages" and talks to the app's bridge.
 */
final class PlayKeys {
    private static final int RATE = 8000;
    private static final Color[] PAGE_COLORS = {new Color(0xBBDEFB), new Color(0xC8E6C9), new Color(0xFFE0B2),
            new Color(0xF8BBD0)};

    private final StubServer server;

    private PlayKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        PlayKeys k = new PlayKeys(server);
        server.key("course_10002", k::courseFile);
        server.key("course_media.wav", k::media);
        server.key("course_note.zip", k::noteZip);
        server.key("course_page.png", k::page);
        server.key("courseware.pdf", k::pdf);
        server.key("courseware_player", k::player);
    }

    private Map<String, String> course(Call c) {
        return server.data.find("courses", "course_id", c.param("course_id"));
    }

    /**
     * course_id, session needed → the recording and note zip URLs (empty while the class has no
     * order yet) and the courseware as CourseFileBean reads it (cpList: one page image per page);
     * only the course's own user.
     */
    Call.Answer courseFile(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        Map<String, String> course = course(c);
        if (course == null || !user.get("uid").equals(course.get("uid"))) return c.fail(FAILED, "no such course");
        String query = "?course_id=" + course.get("course_id");
        boolean recorded = !course.getOrDefault("order", "").isEmpty();
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < Data.num(course, "pages", 1); i++) {
            pages.add(Json.obj("id", i + 1, "name", "Page " + (i + 1),
                    "definition_url", c.base() + "course_page.png" + query + "&page=" + i));
        }
        return c.ok(Json.obj("audio", recorded ? c.base() + "course_media.wav" + query : "",
                "note", recorded ? c.base() + "course_note.zip" + query : "",
                "courseware", Json.obj("course_id", course.get("course_id"),
                        "source_type", Data.num(course, "source_type", 1),
                        "play_url", course.getOrDefault("play_url", "").replace("{base}", c.base()),
                        "cpList", pages)));
    }

    /** course_id → the recording: media_ms of a quiet 440 Hz tone, 8 kHz mono mu-law (G.711) WAV. */
    Call.Answer media(Call c) {
        Map<String, String> course = course(c);
        if (course == null) return c.fail(FAILED, "no such course");
        int samples = (int) (Data.num(course, "media_ms", 0) * RATE / 1000);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put(mulaw((int) (2000 * Math.sin(2 * Math.PI * 440 * i / RATE))));
        }
        return c.bytes("audio/wav", wav.array());
    }

    /** G.711 mu-law of a 16-bit sample. */
    private static byte mulaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | exponent << 4 | (magnitude >> (exponent + 3)) & 0x0F);
    }

    /** course_id → the note zip: <course_id>.order, UTF-8, one line per order line. */
    Call.Answer noteZip(Call c) throws Exception {
        Map<String, String> course = course(c);
        if (course == null || course.getOrDefault("order", "").isEmpty()) return c.fail(FAILED, "no such class");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(course.get("course_id") + ".order"));
            zip.write((course.get("order").replace("{base}", c.base()) + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return c.bytes("application/zip", bytes.toByteArray());
    }

    /** page → a 400x290 courseware page in the page's colour. */
    Call.Answer page(Call c) throws Exception {
        BufferedImage image = new BufferedImage(400, 290, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(PAGE_COLORS[(int) Math.floorMod(Data.num(c.params, "page", 0), PAGE_COLORS.length)]);
        g.fillRect(0, 0, 400, 290);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return c.bytes("image/png", png.toByteArray());
    }

    /**
     * course_id → the courseware as a PDF (1.4, uncompressed): one 400x290 page per courseware page,
     * filled with that page's colour. An unknown course is a 404.
     */
    Call.Answer pdf(Call c) {
        Map<String, String> course = course(c);
        if (course == null) return Call.envelope(404, FAILED, "no such course", null);
        long pages = Data.num(course, "pages", 1);
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", ""));
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            Color color = PAGE_COLORS[i % PAGE_COLORS.length];
            String fill = String.format(Locale.ROOT, "%.3f %.3f %.3f rg 0 0 400 290 re f", color.getRed() / 255f,
                    color.getGreen() / 255f, color.getBlue() / 255f);
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 290] /Contents " + (objects.size() + 2)
                    + " 0 R >>");
            objects.add("<< /Length " + fill.length() + " >>\nstream\n" + fill + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%EOF\n");
        return c.bytes("application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * course_id → the web courseware player (the play_url of source_type 4): it tells the app its
     * pages (window.android), turns pages as the app says (window.xbj_bridge.sendMessage), and in
     * mode 2 (replay) asks for the replay and follows the class's page actions on the app's timer.
     */
    Call.Answer player(Call c) {
        Map<String, String> course = course(c);
        if (course == null) return c.fail(FAILED, "no such course");
        return c.html("""
                <!DOCTYPE html>
                <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
                <title>Courseware</title></head>
                <body><h1 id="page"></h1><script>
                var total = %d, page = 1, actions = [], app = window.android;
                function show(p) {
                  page = Math.max(1, Math.min(total, p));
                  document.getElementById('page').textContent = 'Page ' + page + ' / ' + total;
                  if (app) app.SEND_PLAYER_PAGE(JSON.stringify({activePage: page, totalPage: total, slideId: ''}));
                }
                function act(action, num) {
                  show(action == 'goto' ? +num : action == 'next' ? page + 1 : action == 'prev' ? page - 1 : page);
                }
                window.xbj_bridge = {sendMessage: function (type, a, b, c) {
                  if (type == 'HANDLE_CHANGE_PAGE') act(b, c);
                  if (type == 'HANDLE_GET_REPLAY_ACTION') actions = JSON.parse(a).to;
                  if (type == 'HANDLE_CHANGE_TIMER') {
                    while (actions.length && actions[0].time <= +a) { var x = actions.shift(); act(x.action, x.page_id); }
                  }
                }};
                show(1);
                if (app) app.SEND_PLAYER_INIT(JSON.stringify({activePage: 1, totalPage: total, slideId: ''}));
                if (app && /[?&]mode=2/.test(location.search)) app.SEND_REPLAY_BEGIN();
                </script></body></html>
                """.formatted(Data.num(course, "pages", 1)));
    }
}
