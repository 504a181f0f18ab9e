/*
 * Maps the active network to the label RtcNetworkType expects.
 */
package com.obbelix.rtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class RtcUtil {

    /**
     * The class of the active network as RtcNetworkType reads it: "WIFI", "2G", "3G", "4G", or
     * "NO_SIGNAL" when nothing is connected. Other networks give "".
     */
    public static String getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO_SIGNAL";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Ethernet, Bluetooth and other non-mobile types give the empty string rather than
        // NO_SIGNAL, because they are connected.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Mobile subtypes are sorted coarsely: the five listed ones are 2G, LTE is 4G, and every
        // other subtype, unknown or newer ones included, falls to 3G.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return "2G";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4G";
        default:
            return "3G";
        }
    }
}
