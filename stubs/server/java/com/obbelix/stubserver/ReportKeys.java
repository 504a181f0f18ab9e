// Stand-in for the app's backend: the stub server's keys of the learning reports.
package com.obbelix.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * Reports are the [reports] records of the data file, told apart by their kind (subject, index,
 * course, homework, knowledge). Lists are newest first and paged by cur_page (from 1) and limit.
 */
final class ReportKeys {
    private final StubServer server;

    ReportKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        ReportKeys k = new ReportKeys(server);
        AppKeys pages = new AppKeys(server);
        server.key("report_10001", k::summary);
        server.key("report_10002", c -> k.reports(c, "course", "start_time"));
        server.key("report_10003", c -> k.reports(c, "homework", "updated_at"));
        server.key("report_10004", k::index);
        server.key("report_10006", k::subjects);
        server.key("report_page", k::page); // report_page?id=<id>: the report_url of a report
        server.key("report_explain", c -> pages.page(c, "report_explain"));
    }

    /** The records of a kind that match the fields given (name, value, ...), newest first by the time field if one is named. */
    private List<Map<String, String>> records(String kind, String timeField, String... fieldsAndValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : server.data.all("reports")) {
            boolean match = kind.equals(r.get("kind"));
            for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
                match &= fieldsAndValues[i + 1].equals(r.get(fieldsAndValues[i]));
            }
            if (match) found.add(r);
        }
        if (timeField != null) found.sort(Comparator.comparingLong((Map<String, String> r) -> Data.num(r, timeField, 0)).reversed());
        return found;
    }

    /** The page cur_page (from 1) of limit records. */
    private static List<Map<String, String>> page(Call c, List<Map<String, String>> all, int defaultLimit) {
        int limit = (int) Math.max(1, Data.num(c.params, "limit", defaultLimit));
        int from = (int) Math.max(0, (Data.num(c.params, "cur_page", 1) - 1) * limit);
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    private static double real(Map<String, String> r, String field) {
        try {
            return Double.parseDouble(r.getOrDefault(field, "").strip());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** subjects of the report tab, {id: name}. */
    Call.Answer subjects(Call c) {
        Map<String, String> subjects = new LinkedHashMap<>();
        for (Map<String, String> s : records("subject", null)) subjects.put(s.get("id"), s.get("name"));
        return c.ok(subjects);
    }

    /** Session, subject → the sums over the student's index points of the subject, and the latest index and its change. */
    Call.Answer summary(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        List<Map<String, String>> points = records("index", "course_time", "uid", user.get("uid"), "subject", c.param("subject"));
        long missions = 0, seconds = 0;
        for (Map<String, String> p : points) {
            missions += Data.num(p, "effect_cp", 0);
            seconds += Data.num(p, "duration", 0);
        }
        double latest = points.isEmpty() ? 0 : real(points.get(0), "effect_exponent");
        double diff = points.size() < 2 ? 0 : latest - real(points.get(1), "effect_exponent");
        return c.ok(Json.obj("explain_url", c.base() + "report_explain", "total_cp", missions,
                "total_course_time", seconds, "total_exponent", latest, "diff_exponent", Math.round(diff * 10) / 10.0));
    }

    /** Session, subject, cur_page, limit → a page of the student's index points, with the explanation page. */
    Call.Answer index(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        List<Map<String, String>> all = records("index", "course_time", "uid", user.get("uid"), "subject", c.param("subject"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> p : page(c, all, 15)) {
            list.add(Json.obj("course_id", p.get("course_id"), "course_time", Data.num(p, "course_time", 0),
                    "subject", Data.num(p, "subject", 0), "uid", Data.num(p, "uid", 0),
                    "effect_cp", Data.num(p, "effect_cp", 0), "effect_exponent", real(p, "effect_exponent"),
                    "test_rate", real(p, "test_rate"), "hw_select_rate", real(p, "hw_select_rate"),
                    "hw_subject_rate", real(p, "hw_subject_rate")));
        }
        return c.ok(Json.obj("explain_url", c.base() + "report_explain", "curPage", c.param("cur_page"),
                "pageSize", c.param("limit"), "totalSize", all.size(), "list", list));
    }

    /** A report as BaseReportBean reads it. */
    private static Json.Raw report(Call c, Map<String, String> r) {
        List<String> kinds = r.getOrDefault("subject_res", "").isEmpty() ? List.of() : List.of(r.get("subject_res").split(";"));
        return Json.obj("id", Data.num(r, "id", 0), "uid", Data.num(r, "uid", 0), "subject", Data.num(r, "subject", 0),
                "grade_type", Data.num(r, "grade_type", 0), "start_time", Data.num(r, "start_time", 0),
                "updated_at", Data.num(r, "updated_at", 0), "correct_rate", real(r, "correct_rate"),
                "select_correct_rate", real(r, "select_correct_rate"), "teacher_comment", r.getOrDefault("teacher_comment", ""),
                "subject_res", kinds, "report_url", c.base() + "report_page?id=" + r.get("id"));
    }

    /** Session, grade_type, subject, cur_page, limit → a page of the student's course (data.list) or homework (data.data.list) reports. */
    Call.Answer reports(Call c, String kind, String timeField) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        List<Map<String, String>> all = records(kind, timeField, "uid", user.get("uid"),
                "subject", c.param("subject"), "grade_type", c.param("grade_type"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : page(c, all, 5)) list.add(report(c, r));
        if (kind.equals("course")) return c.ok(Json.obj("list", list));
        int limit = (int) Math.max(1, Data.num(c.params, "limit", 5));
        return c.ok(Json.obj("success", true, "statusCode", 0, "msg", "ok", "data", Json.obj("curPage", c.param("cur_page"),
                "pageNum", String.valueOf((all.size() + limit - 1) / limit), "pageSize", String.valueOf(limit),
                "totalSize", String.valueOf(all.size()), "list", list)));
    }

    /** The knowledge blocks of a course, each with its points (report_10005's dynamicInfo). */
    List<Object> knowledge(String courseId) {
        List<Object> blocks = new ArrayList<>();
        for (Map<String, String> b : records("knowledge", null, "course_id", courseId)) {
            List<Object> points = new ArrayList<>();
            for (String name : b.getOrDefault("points", "").split(";")) {
                if (!name.isBlank()) points.add(Json.obj("name", name.strip()));
            }
            blocks.add(Json.obj("id", Data.num(b, "id", 0), "name", b.get("name"), "mastery", Data.num(b, "mastery", 0), "points", points));
        }
        return blocks;
    }

    /** The name of a subject (kind=subject), or "" for an unknown one. */
    String subjectName(String id) {
        Map<String, String> s = server.data.find("reports", x -> "subject".equals(x.get("kind")) && id.equals(x.get("id")));
        return s == null ? "" : s.get("name");
    }

    /** id → the course or homework report as an HTML page. */
    Call.Answer page(Call c) {
        Map<String, String> r = server.data.find("reports", x -> c.param("id").equals(x.get("id"))
                && ("course".equals(x.get("kind")) || "homework".equals(x.get("kind"))));
        if (r == null) return c.fail(FAILED, "no such report: " + c.param("id"));
        boolean course = "course".equals(r.get("kind"));
        Map<String, String> subject = server.data.find("reports", x -> "subject".equals(x.get("kind")) && r.get("subject").equals(x.get("id")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String title = (subject == null ? "" : subject.get("name") + " ") + (course ? "course report" : "homework report");
        String text = format.format(new Date(Data.num(r, course ? "start_time" : "updated_at", 0) * 1000)) + "\n"
                + (course ? "Correct answers in the test: " + r.get("correct_rate") + "%\nTeacher's comment: " + r.getOrDefault("teacher_comment", "")
                : "Correct choices: " + r.get("select_correct_rate") + "%\nQuestions: " + r.getOrDefault("subject_res", "").replace(";", ", "));
        return AppKeys.html(c, title, text);
    }
}
