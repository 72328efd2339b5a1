/*
 * Finds its ListView on the first layout and becomes that list's scroll listener. Each scroll
 * callback checks whether the last row has just come into view. If no load is running and a
 * listener is set, it adds the footer and calls onLoad. The caller ends the load with
 * setLoading(false), which removes the footer so the next arrival at the end can fire again.
 */
package org.welvelio.chargingpile.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.welvelio.chargingpile.R;

/**
 * SwipeRefreshLayout around a ListView that also loads more: when the list is scrolled so that its
 * last row comes into view and no load is running, onLoad runs and the footer shows until
 * setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private final View footer;
    private OnLoadListener onLoadListener;
    private boolean loading = false;
    /**
     * True when the previous scroll callback found the list at its end; a load fires only when
     * this changes from false to true, so it fires once per arrival and not once per scroll event.
     */
    private boolean atEnd = false;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first child is taken, and only if it is a ListView.
        if (listView == null && getChildCount() > 0 && getChildAt(0) instanceof ListView) {
            listView = (ListView) getChildAt(0);
            listView.setOnScrollListener(this);
        }
    }

    /**
     * Cycles the given ids to fill four colours, e.g. ids a, b give a, b, a, b; ids past the
     * fourth are ignored, and an empty call throws ArithmeticException from the modulo.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) {
            c[i] = colorResIds[i % colorResIds.length];
        }
        setColorScheme(c[0], c[1], c[2], c[3]);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // With no list yet, or no change, only the flag is stored, so the footer is never added or
        // removed twice.
        if (listView == null || this.loading == loading) {
            this.loading = loading;
            return;
        }
        this.loading = loading;
        if (loading) {
            listView.addFooterView(footer);
        } else {
            listView.removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Rows only: the footer is left out, so showing or hiding it does not count as a move.
        int rows = totalItemCount - listView.getFooterViewsCount();
        // The end needs at least one row and a first visible position above 0, so a list that fits
        // on screen never loads more; e.g. 10 rows, first 6, visible 4 gives 6 + 4 >= 10.
        boolean end = rows > 0 && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= rows;
        if (end && !atEnd && !loading && onLoadListener != null) {
            setLoading(true);
            onLoadListener.onLoad();
        }
        atEnd = end;
    }
}
