/*
 * Plain record filled by NetworkDiagnostic.doDiagnose; host is the name passed in, not the
 * resolved address.
 */
package com.obbelix.rtc.track.diagnose;

/**
 * The result of one network diagnosis of a host.
 */
public class DiagnosticItem {
    public String host;
    /** Average round trip in ms of the probes that got through. */
    public long averageTime;
}
