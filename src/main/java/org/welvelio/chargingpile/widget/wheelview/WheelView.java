/*
 * Draws rows of the adapter's text around the current item, shifted by scrollOffset while
 * dragging. A drag past the touch slop starts scrolling and notifies listeners. scrollBy then
 * moves the offset and steps currentItem each half row. On release the fling velocity adds whole
 * items, the offset snaps to 0 and listeners hear the end. setCurrentItem does the final wrap or
 * clamp, so cyclic and non-cyclic wheels share one path.
 */
package org.welvelio.chargingpile.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import org.welvelio.chargingpile.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems rows of its adapter with the current item in the middle.
 * Dragging or flinging turns it; scrolling listeners hear when a turn starts and ends. A cyclic
 * wheel wraps around at both ends.
 */
public class WheelView extends View {
    /**
     * Scales fling velocity into a number of items; see the release case below.
     */
    private static final float FLING_FACTOR = 0.1f;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final int itemHeight;
    private final int defaultWidth;
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    /** How far the items are moved down from their resting place, in pixels. */
    private float scrollOffset = 0;
    /**
     * True from the move that passes the slop until the release.
     */
    private boolean isScrolling = false;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 36 dp per row; e.g. density 2 gives 72 px.
        itemHeight = (int) (36 * density);
        defaultWidth = (int) (80 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // Keeps the current item inside a smaller adapter; an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on the row count, so a new layout is needed.
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Cyclic indexes wrap, e.g. with 10 items -3 becomes 7 and 12 becomes 2; non-cyclic
            // ones are clamped to 0..count-1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is one row per visible item, e.g. 5 x 72 = 360 px.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The two lines mark the band of the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One extra row past each edge, so rows sliding in during a drag are drawn; e.g.
        // visibleItems 5 draws i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // Subtracting half of ascent plus descent (ascent is negative) centres the glyphs
            // vertically on y.
            float y = centerY + i * itemHeight + scrollOffset;
            // Only the current item, row 0, is drawn black.
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                if (getParent() != null) {
                    // Keeps the parent from taking the drag as its own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling && Math.abs(y - downY) > touchSlop) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrolling) {
                    // Only moves after the slop is passed; lastY still follows the finger so the
                    // first step is small.
                    scrollBy(y - lastY);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in px per second and an upward fling is negative, so it moves to
                    // later items; e.g. -2000 x 0.1 / 72 = -2.78, rounded -3, negated 3. A cancel
                    // adds none.
                    int fling = event.getActionMasked() == MotionEvent.ACTION_UP
                            ? -Math.round(velocityTracker.getYVelocity() * FLING_FACTOR / itemHeight) : 0;
                    // Drops any partial row, then wraps or clamps the target item.
                    scrollOffset = 0;
                    setCurrentItem(currentItem + fling);
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                // A new tracker is obtained on the next touch, so each gesture starts with fresh
                // velocity.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Moves the items down by dy pixels, moving to the next item once it passes half a row. */
    private void scrollBy(float dy) {
        // Count is at least 1 here, since onTouchEvent returns early on an empty adapter, so the
        // modulo is safe.
        int count = getItemsCount();
        float halfRow = itemHeight / 2f;
        scrollOffset += dy;
        // E.g. with 72 px rows the half row is 36; offset 30 plus dy 10 gives 40, so the item
        // steps back by one and the offset becomes -32.
        while (scrollOffset > halfRow) {
            if (!isCyclic && currentItem == 0) {
                // A non-cyclic wheel at its first item pins the offset at half a row instead of
                // stepping.
                scrollOffset = halfRow;
                break;
            }
            currentItem = (currentItem - 1 + count) % count;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -halfRow) {
            if (!isCyclic && currentItem == count - 1) {
                // Likewise at the last item, the offset is pinned at minus half a row.
                scrollOffset = -halfRow;
                break;
            }
            currentItem = (currentItem + 1) % count;
            scrollOffset += itemHeight;
        }
        invalidate();
    }
}
