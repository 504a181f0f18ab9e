/*
 * Keeps both stat files open between calls and the previous counters in fields, so each call turns
 * cumulative jiffy counters into percentages over the interval since the last call and writes
 * cpu_total and cpu_app into the caller's map. close releases the files, and a later call reopens
 * them.
 */
package com.obbelix.rtc.track;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * The device's and the app's CPU use (percent) since the previous call, from /proc/stat and
 * /proc/self/stat. The first call measures from the start of the device and of the process.
 */
public class CpuCalculator {
    private RandomAccessFile statFile;
    private RandomAccessFile selfFile;
    private long lastTotal;
    private long lastIdle;
    private long lastApp;

    public void getTotalAndAppCpuRate(Map<String, Object> param) {
        try {
            if (statFile == null) {
                statFile = new RandomAccessFile("/proc/stat", "r");
                selfFile = new RandomAccessFile("/proc/self/stat", "r");
            }
            statFile.seek(0);
            // The first line of /proc/stat reads "cpu user nice system idle ...": index 0 is the
            // label, so the sum starts at 1 and index 4 is idle.
            String[] cpu = statFile.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            long idle = Long.parseLong(cpu[4]);
            selfFile.seek(0);
            String self = selfFile.readLine();
            // the fields after the command name, which is in brackets and may hold spaces
            String[] fields = self.substring(self.lastIndexOf(')') + 2).split("\\s+");
            // After the ')' the state field is index 0, so indices 11 and 12 are utime and stime,
            // the process's user and kernel jiffies.
            long app = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            long spent = total - lastTotal;
            if (spent > 0) {
                // Worked: 200 jiffies spent with idle up by 150 gives a cpu_total of 25; app up by
                // 20 gives a cpu_app of 10. Nothing is put when the counters did not advance.
                param.put("cpu_total", (int) (100 * (spent - (idle - lastIdle)) / spent));
                param.put("cpu_app", (int) (100 * (app - lastApp) / spent));
            }
            lastTotal = total;
            lastIdle = idle;
            lastApp = app;
        } catch (IOException | RuntimeException e) {
            // no /proc to read: nothing is measured
        }
    }

    public void close() {
        try {
            if (statFile != null) {
                statFile.close();
                selfFile.close();
            }
        } catch (IOException e) {
            // already closed
        }
        statFile = null;
        selfFile = null;
    }
}
