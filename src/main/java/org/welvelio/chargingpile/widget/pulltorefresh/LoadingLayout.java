/*
 * Shows one of three states, as PullToRefreshBase drives it: pull and release show only the label,
 * refreshing adds the progress view, and reset hides the inner view. The three labels come from
 * string resources chosen by fromEnd, and the setters can replace them.
 */
package org.welvelio.chargingpile.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welvelio.chargingpile.R;

/**
 * The pull header (or footer): hidden until pulled, then shows the pull, release or refreshing
 * label. Hidden, it takes no height.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final View inner;
    private final View progress;
    private final TextView text;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    /**
     * fromEnd chooses the pull-from-bottom strings, used for the footer.
     */
    public LoadingLayout(Context context, boolean fromEnd) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        inner = findViewById(R.id.fl_inner);
        progress = findViewById(R.id.pull_to_refresh_progress);
        text = (TextView) findViewById(R.id.pull_to_refresh_text);
        pullLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        releaseLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_release_label
                : R.string.pull_to_refresh_release_label);
        refreshingLabel = context.getString(fromEnd
                ? R.string.pull_to_refresh_from_bottom_refreshing_label
                : R.string.pull_to_refresh_refreshing_label);
        // Starts hidden until the first pull.
        reset();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The setters only store text; it shows at the next pull or refreshing call, not on the
        // label already showing.
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    void pull(boolean pastThreshold) {
        inner.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        // pastThreshold swaps the pull label for the release label.
        text.setText(pastThreshold ? releaseLabel : pullLabel);
    }

    void refreshing() {
        inner.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        text.setText(refreshingLabel);
    }

    /**
     * The text is left as it was; the next pull or refreshing call replaces it.
     */
    void reset() {
        inner.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }
}
