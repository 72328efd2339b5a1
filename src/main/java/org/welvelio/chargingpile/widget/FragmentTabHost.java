/*
 * Subclass of the support library's FragmentTabHost that only adds the two-argument constructor
 * used when a layout inflates it.
 */
package org.welvelio.chargingpile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab host (found at android.R.id.tabhost); the support library's FragmentTabHost does
 * the work.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
