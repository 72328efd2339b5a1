/*
 * Gives a wheel its item count and each item's text by index.
 */
package org.welvelio.chargingpile.widget.wheelview.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
