/*
 * Mutable holder filled by its setters from the headset broadcast. Until they run it reports state
 * -1 and HEADSET_WITHOUT_MICRO. The constants give the values compared against state and
 * microphone, and two device names, headset and default.
 */
package com.obbelix.rtc.track;

/**
 * The headset as the last ACTION_HEADSET_PLUG broadcast told it: state (1 plugged, 0 unplugged, -1
 * not told yet), its name, and whether it has a microphone.
 */
public class HeadSetModel {
    public static final int MODE_HEADSET = 1;
    public static final int HEADSET_WITH_MICRO = 1;
    public static final int HEADSET_WITHOUT_MICRO = 0;
    public static final String HEADSET_DEVICE = "headset";
    public static final String DEFAULT_DEVICE = "default";

    private int state = -1;
    private String name;
    private int microphone = HEADSET_WITHOUT_MICRO;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }
}
