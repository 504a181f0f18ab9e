// Stand-in for the app's backend: the stub server's data, loaded from data.txt and changed by requests.
package com.obbelix.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Sections of records. The file format: "[name]" starts a section; every other line that is not
 * blank and does not start with "#" is one record of that section, written as
 * "field=value | field=value | ...". Values are trimmed, may be empty, cannot hold "|", and "\n"
 * in a value stands for a line break. A new kind of data is a new section; no code change is
 * needed to load it. Changes made by requests stay in memory (the file is never written).
 *
 * Records handed out are copies; change a record with {@link #update}.
 */
final class Data {
    final File file;
    private final Map<String, List<Map<String, String>>> sections = new LinkedHashMap<>();

    private Data(File file) {
        this.file = file;
    }

    static Data load(File file) throws IOException {
        Data data = new Data(file);
        List<Map<String, String>> section = null;
        int lineNo = 0;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            lineNo++;
            String text = line.strip();
            if (text.isEmpty() || text.startsWith("#")) continue;
            if (text.startsWith("[") && text.endsWith("]")) {
                section = data.sections.computeIfAbsent(text.substring(1, text.length() - 1).strip(),
                        k -> new ArrayList<>());
                continue;
            }
            if (section == null) throw new IOException(file + ":" + lineNo + ": record before any [section]");
            Map<String, String> record = new LinkedHashMap<>();
            for (String pair : text.split("\\|")) {
                int eq = pair.indexOf('=');
                if (eq < 0) throw new IOException(file + ":" + lineNo + ": expected field=value, got: " + pair.strip());
                record.put(pair.substring(0, eq).strip(), pair.substring(eq + 1).strip().replace("\\n", "\n"));
            }
            section.add(record);
        }
        return data;
    }

    /** Copies of all records of a section (empty if the section is absent). */
    synchronized List<Map<String, String>> all(String section) {
        List<Map<String, String>> copies = new ArrayList<>();
        for (Map<String, String> r : sections.getOrDefault(section, List.of())) copies.add(new LinkedHashMap<>(r));
        return copies;
    }

    /** A copy of the first record of the section that matches, or null. */
    synchronized Map<String, String> find(String section, Predicate<Map<String, String>> match) {
        for (Map<String, String> r : sections.getOrDefault(section, List.of())) {
            if (match.test(r)) return new LinkedHashMap<>(r);
        }
        return null;
    }

    Map<String, String> find(String section, String field, String value) {
        return find(section, r -> value != null && value.equals(r.get(field)));
    }

    /** Adds a record (a copy of it) to the section, creating the section if needed. */
    synchronized void add(String section, Map<String, String> record) {
        sections.computeIfAbsent(section, k -> new ArrayList<>()).add(new LinkedHashMap<>(record));
    }

    /** Puts the changes into every record whose field has the value; answers how many changed. */
    synchronized int update(String section, String field, String value, Map<String, String> changes) {
        int count = 0;
        for (Map<String, String> r : sections.getOrDefault(section, List.of())) {
            if (value.equals(r.get(field))) {
                r.putAll(changes);
                count++;
            }
        }
        return count;
    }

    /** One more than the largest numeric value of the field in the section (start if none). */
    synchronized long nextId(String section, String field, long start) {
        long next = start;
        for (Map<String, String> r : sections.getOrDefault(section, List.of())) {
            next = Math.max(next, num(r, field, start - 1) + 1);
        }
        return next;
    }

    /** The field as a number, or the default when it is absent, empty or not a number. */
    static long num(Map<String, String> record, String field, long dflt) {
        try {
            return Long.parseLong(record.getOrDefault(field, "").strip());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
