// Stand-in for the app's backend: the stub server's keys about courses (lists, details, timetable).
package com.obbelix.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * Courses are the [courses] records of the logged-in user (field uid), subjects the [reports]
 * records of kind subject, banners the [banners] records. A course's list is 1 (still to come) or 2 (finished);
 * its start and end are "yyyy-MM-dd HH:mm" in this machine's time zone.
 */
final class CourseKeys {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final StubServer server;

    private CourseKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        CourseKeys k = new CourseKeys(server);
        server.key("course_10001", k::courseList);
        server.key("report_10005", k::courseDetail);
        server.key("get_all_schedule", k::schedule);
        server.key("do_homework", c -> new AppKeys(server).page(c, "do_homework"));
    }

    private static long epoch(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The user's courses, sorted by start (the finished list newest first). */
    private List<Map<String, String>> courses(String uid, String list) {
        List<Map<String, String>> courses = new ArrayList<>();
        for (Map<String, String> r : server.data.all("courses")) {
            if (uid.equals(r.get("uid")) && (list == null || list.equals(r.get("list")))) courses.add(r);
        }
        Comparator<Map<String, String>> byStart = Comparator.comparing(r -> r.get("start"));
        courses.sort("2".equals(list) ? byStart.reversed() : byStart);
        return courses;
    }

    /** Subject 0 is every subject, as the app names it. */
    private String subjectName(String id) {
        return "0".equals(id) ? "All" : new ReportKeys(server).subjectName(id);
    }

    /** A course as the lists and the timetable show it ("{base}" in its URLs: the server's base URL). */
    private Map<String, Object> item(Map<String, String> r, String base) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("course_id", r.get("course_id"));
        for (String field : new String[]{"cw_id", "tid", "teacher_grade", "course_status", "course_type", "subject",
                "source_type", "school_age", "dy_cw_id"}) {
            item.put(field, Data.num(r, field, 0));
        }
        item.put("start_time", epoch(r.get("start")));
        item.put("end_time", epoch(r.get("end")));
        item.put("week", LocalDateTime.parse(r.get("start"), TIME).getDayOfWeek().getValue() % 7);
        for (String field : new String[]{"true_name", "cover", "courseware", "play_url", "guide_url"}) {
            item.put(field, r.getOrDefault(field, "").replace("{base}", base));
        }
        item.put("points_info", List.of(r.getOrDefault("points", "").split(",")));
        return item;
    }

    /** status (1 to come, 2 finished), subject (0 all), cur_page, limit; subject_list: all the user's subjects. */
    Call.Answer courseList(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        TreeMap<String, String> subjects = new TreeMap<>();
        subjects.put("0", subjectName("0"));
        for (Map<String, String> r : courses(user.get("uid"), null)) subjects.put(r.get("subject"), subjectName(r.get("subject")));
        List<Map<String, String>> all = courses(user.get("uid"), c.params.getOrDefault("status", "1"));
        String subject = c.params.getOrDefault("subject", "0");
        if (!"0".equals(subject)) all.removeIf(r -> !subject.equals(r.get("subject")));
        int limit = (int) Math.max(1, Data.num(c.params, "limit", 15));
        int page = (int) Math.max(1, Data.num(c.params, "cur_page", 1));
        int pages = (all.size() + limit - 1) / limit;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) {
            list.add(item(r, c.base()));
        }
        List<Object> banners = new ArrayList<>();
        for (Map<String, String> b : server.data.all("banners")) {
            banners.add(Json.obj("link_url", b.get("link_url").replace("{base}", c.base()),
                    "image_url", b.get("image_url").replace("{base}", c.base()), "content", b.get("content")));
        }
        return c.ok(Json.obj("totalSize", String.valueOf(all.size()), "curPage", String.valueOf(page),
                "pageSize", String.valueOf(limit), "pageNum", String.valueOf(pages), "subject_list", subjects,
                "banner", banners, "list", list));
    }

    /** course_id → the course with its homework and reports, and the knowledge blocks of its report. */
    Call.Answer courseDetail(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        String courseId = c.params.getOrDefault("course_id", "");
        Map<String, String> r = server.data.find("courses",
                x -> courseId.equals(x.get("course_id")) && user.get("uid").equals(x.get("uid")));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("course_id", courseId);
        if (r != null) {
            String base = c.base();
            detail.putAll(item(r, base));
            detail.put("hw_status", Data.num(r, "hw_status", 0));
            detail.put("hw_id", Data.num(r, "hw_id", 0));
            boolean reported = "2".equals(r.get("list"));
            detail.put("course_report_status", reported ? 1 : 0);
            detail.put("course_report_url", reported && r.containsKey("report") ? base + "report_page?id=" + r.get("report") : "");
            detail.put("homework_report_url", reported && r.containsKey("homework_report")
                    ? base + "report_page?id=" + r.get("homework_report") : "");
            detail.put("do_homework_url", base + "do_homework?course_id=" + courseId);
        }
        detail.put("dynamicInfo", new ReportKeys(server).knowledge(courseId));
        return c.ok(detail);
    }

    /** JSON body {start_date, end_date} (yyyy-MM-dd) → the user's courses per day in that range. */
    Call.Answer schedule(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        LocalDate from = LocalDate.parse(c.params.get("start_date"));
        LocalDate to = LocalDate.parse(c.params.get("end_date"));
        TreeMap<String, List<Object>> days = new TreeMap<>();
        for (Map<String, String> r : courses(user.get("uid"), null)) {
            LocalDateTime start = LocalDateTime.parse(r.get("start"), TIME);
            LocalDate day = start.toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) continue;
            LocalDateTime end = LocalDateTime.parse(r.get("end"), TIME);
            days.computeIfAbsent(day.toString(), d -> new ArrayList<>()).add(Json.obj("course_id", r.get("course_id"),
                    "course_status", "2".equals(r.get("list")), "start_time", epoch(r.get("start")),
                    "end_time", epoch(r.get("end")), "day_start_time", start.toLocalTime().toSecondOfDay(),
                    "day_end_time", end.toLocalTime().toSecondOfDay(), "subject", subjectName(r.get("subject")),
                    "true_name", r.getOrDefault("true_name", ""), "point", List.of(r.getOrDefault("points", "").split(","))));
        }
        List<Object> courses = new ArrayList<>();
        days.forEach((day, list) -> courses.add(Json.obj("day", day,
                "week", LocalDate.parse(day).getDayOfWeek().getValue() % 7, "course", list)));
        return c.ok(Json.obj("timeNow", System.currentTimeMillis() / 1000, "courses", courses));
    }
}
