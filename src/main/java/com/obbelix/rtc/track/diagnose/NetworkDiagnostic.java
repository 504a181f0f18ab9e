/*
 * Two static probes. doDiagnose blocks the calling thread for up to count times three seconds, so
 * it belongs off the main thread. onConnectivityIntent reads a connectivity broadcast and the
 * current wifi RSSI.
 */
package com.obbelix.rtc.track.diagnose;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * Network quality as the SDK reports it: the round trip to a host, and the wifi signal.
 */
public class NetworkDiagnostic {
    private static final int TIMEOUT_MS = 3000;

    /**
     * Probes the host count times (InetAddress.isReachable: an ICMP echo, or a TCP echo where that
     * is not allowed) and averages the round trips of the probes that got an answer. Null when
     * the host can't be resolved or none answered.
     */
    public static DiagnosticItem doDiagnose(String host, int count) {
        long sum = 0;
        int answered = 0;
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < count; i++) {
                long start = System.currentTimeMillis();
                // Each probe waits up to TIMEOUT_MS, and only answered probes enter the sum: if 3
                // of 4 answer in 20, 30 and 40 ms, the average is 30.
                if (address.isReachable(TIMEOUT_MS)) {
                    sum += System.currentTimeMillis() - start;
                    answered++;
                }
            }
        } catch (Exception e) {
            // A resolution failure or an I/O error while probing discards any partial results.
            return null;
        }
        if (answered == 0) {
            return null;
        }
        DiagnosticItem item = new DiagnosticItem();
        item.host = host;
        item.averageTime = sum / answered;
        return item;
    }

    /**
     * The wifi signal level (0 to 4) after a connectivity change, or -1 when wifi is not the
     * connected network.
     */
    public static int onConnectivityIntent(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI || !info.isConnected()) {
            return -1;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return -1;
        }
        // Buckets the RSSI into 5 levels, 0 to 4; the broadcast only says that wifi is connected,
        // and the signal comes from WifiManager.
        return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
    }
}
