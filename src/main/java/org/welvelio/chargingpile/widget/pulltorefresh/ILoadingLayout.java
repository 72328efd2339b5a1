/*
 * Lets callers change the texts a pull header or footer shows, one per state.
 */
package org.welvelio.chargingpile.widget.pulltorefresh;

/**
 * Labels of a pull header or footer.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
