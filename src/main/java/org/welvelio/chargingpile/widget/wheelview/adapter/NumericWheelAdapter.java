/*
 * Maps an index to minValue + index, formatted with the format string or as a plain integer, with
 * the label appended.
 */
package org.welvelio.chargingpile.widget.wheelview.adapter;

import android.content.Context;

/**
 * The numbers min..max, each formatted (when a format is given) and followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, e.g. 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            // Out-of-range indexes give null, which WheelView skips when drawing.
            return null;
        }
        int value = minValue + index;
        // E.g. a format of %02d turns 5 into 05.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        // A null label leaves the number alone.
        return label != null ? text + label : text;
    }
}
