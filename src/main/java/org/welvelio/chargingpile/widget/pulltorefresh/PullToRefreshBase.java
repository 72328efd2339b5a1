/*
 * Holds a refreshable view built by the subclass, with a header and footer LoadingLayout placed by
 * it. Touches pass through onInterceptTouchEvent until a move beyond the touch slop starts a pull
 * in a direction the mode allows and the subclass reports ready. From then on onTouchEvent updates
 * the header or footer label, and a release past the threshold enters refreshing and calls the
 * listener. While refreshing, all touches go to the child until onRefreshComplete clears the
 * state.
 */
package org.welvelio.chargingpile.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import org.welvelio.chargingpile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a refreshable view with a pull header and footer. Dragging down while the view is at its
 * start (or up while at its end) shows the header (footer); letting go past the threshold fires
 * the listener and shows the refreshing label until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The values are bit flags, so BOTH is start plus end.
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        /**
         * An unknown value falls back to PULL_FROM_START.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels; e.g. density 2 gives 120 px of drag before release starts a refresh.
     */
    private final float mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing = false;
    /**
     * Y of the last down event; every move is measured from it.
     */
    private float mDownY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int mPull = 0;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // The 0 default is never used, since the value is read only when present.
            mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);
        // This runs inside the superclass constructor, before the subclass's own fields are set,
        // so createRefreshableView must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Comes after the refreshable view exists, since the subclass adds the layouts to it.
        addLoadingLayouts(mHeaderLayout, mFooterLayout);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the header ahead of the refreshable view's content and the footer after it. */
    protected abstract void addLoadingLayouts(View header, View footer);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Called when the footer shows, so the view can bring it into sight. */
    protected void onFooterShown() {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Also ends any pull that was released too early or cancelled, hiding both layouts.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = 0;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    /**
     * The list is fixed when this is called, and each setter passes the label to every layout in
     * it; with both flags false the proxy does nothing.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (ILoadingLayout layout : layouts) {
                    layout.setPullLabel(label);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (ILoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(label);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (ILoadingLayout layout : layouts) {
                    layout.setReleaseLabel(label);
                }
            }
        };
    }

    /** Decides on a move whether a pull starts; true when one is under way. */
    private boolean checkPull(float dy) {
        // The direction is chosen once per gesture and kept until a down event, startRefresh or
        // onRefreshComplete clears it; e.g. with slop 16, dy 20 and the view ready at its start
        // gives 1.
        if (mPull == 0) {
            if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
                mPull = 1;
            } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
                mPull = -1;
            }
        }
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, the child gets every touch.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                // Down is never taken, so the child still sees the gesture start; once a move
                // starts a pull, returning true hands the rest to onTouchEvent.
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        // For a down event this value is not used, since the case below resets mDownY first.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                // Taking the down event keeps later events coming here when no child has consumed
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkPull(dy)) {
                    // Multiplying by mPull makes the distance positive in the pull direction; e.g.
                    // pulling up with dy -150 and mPull -1 gives 150 > 120, so the release label
                    // shows.
                    boolean past = mPull * dy > mThreshold;
                    if (mPull > 0) {
                        mHeaderLayout.pull(past);
                    } else {
                        mFooterLayout.pull(past);
                        onFooterShown();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The same threshold test as the label, so a release while the release label shows
                // starts a refresh.
                if (mPull != 0 && mPull * dy > mThreshold) {
                    startRefresh(mPull > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        // Set first, so touches are ignored until onRefreshComplete.
        mRefreshing = true;
        mPull = 0;
        if (fromStart) {
            mHeaderLayout.refreshing();
        } else {
            mFooterLayout.refreshing();
            onFooterShown();
        }
        // With no listener the view stays refreshing until onRefreshComplete is called.
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
