/*
 * Supplies a plain ListView as the refreshable view, with the header and footer as its header and
 * footer rows. The ready checks and footer scrolling read those rows' positions.
 */
package org.welvelio.chargingpile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The pull header is the list's one header row, so adapter rows start
 * at position 1; the pull footer is its footer row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Called from the base constructor, before this class's constructor body runs.
        return new ListView(context);
    }

    @Override
    protected void addLoadingLayouts(View header, View footer) {
        // Passing false makes these rows unselectable, so item clicks only reach adapter rows.
        getRefreshableView().addHeaderView(header, null, false);
        getRefreshableView().addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty, not yet laid out list counts as ready in both directions.
        if (list.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header row; its top must not sit above the top padding, so the list is
        // scrolled fully up.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return true;
        }
        // getCount includes the header and footer rows, so the last position is the footer; its
        // bottom must be inside the bottom padding.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(childCount - 1).getBottom()
                        <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onFooterShown() {
        final ListView list = getRefreshableView();
        // Posted so the selection runs after the footer's visibility change has been laid out.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(list.getCount() - 1);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
