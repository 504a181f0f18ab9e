// Part of the stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served): what
// the chart's axes, legend and description share, under the obfuscated names the app uses.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF666666;

    /** Shows or hides the component (setEnabled). */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setTextColor. */
    public void d(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
