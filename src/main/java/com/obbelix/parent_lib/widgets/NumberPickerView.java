/*
 * Platform NumberPicker used as an index picker over texts: updateDisplayedValues resets the range
 * to fit the texts, and the wrapped listener hands callers this class rather than the platform
 * type.
 */
package com.obbelix.parent_lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel picker over a list of texts; its value is the index of the chosen text.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the texts, indices 0 to length - 1. The old texts are dropped first, because the
     * platform picker checks the range against the texts it already holds.
     */
    public void updateDisplayedValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        // Three texts give the range 0 to 2; an empty array gives a max of -1, which the platform
        // picker rejects with an IllegalArgumentException.
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    /**
     * Each call installs a new wrapper, replacing the previous listener; oldVal and newVal are
     * text indices.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }
}
