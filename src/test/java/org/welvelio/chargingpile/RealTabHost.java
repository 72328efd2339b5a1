/*
 * Declares empty shadows for TabHost and TabSpec. Because they define no methods, every call runs
 * the framework's own code, which the tab label assertions rely on.
 */
package org.welvelio.chargingpile;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab indicators off the TabWidget; these empty shadows put
 * the framework's real TabHost back, as a phone runs it (robolectric.properties names them).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
