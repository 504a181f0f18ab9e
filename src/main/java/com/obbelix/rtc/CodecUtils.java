/*
 * Scans the device's codec list for an encoder of a mime type and picks the YUV colour format to
 * feed it.
 */
package com.obbelix.rtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class CodecUtils {

    /**
     * The 4:2:0 colour format (planar preferred, else semi-planar) of the first encoder of the mime
     * type that takes one. -1 when no encoder does.
     */
    public static int getMediaColorFormat(String mime) {
        // Codecs are taken in the platform's list order, so the first matching encoder decides.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                // found is reset for each supported type: a planar format returns at once and a
                // semi-planar one is kept; an encoder that offers neither lets the scan go on to
                // the next encoder.
                int found = -1;
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        return format;
                    }
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        found = format;
                    }
                }
                if (found != -1) {
                    return found;
                }
            }
        }
        return -1;
    }
}
