/*
 * Tests custom widgets, mostly inside bare Activity hosts. Covered are the pull-to-refresh list's
 * header offset and both refresh directions, WheelView's clamping, cyclic wrap and drag scrolling,
 * and the expanding adapters in CarTypeActivity and SelectCityActivity. rowWith finds a row among
 * the attached children, and drag sends a synthetic vertical gesture.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.welvelio.chargingpile.ui.main.SelectCityActivity;
import org.welvelio.chargingpile.ui.personInfo.CarTypeActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;
import org.welvelio.chargingpile.widget.wheelview.OnWheelScrollListener;
import org.welvelio.chargingpile.widget.wheelview.WheelView;
import org.welvelio.chargingpile.widget.wheelview.adapter.NumericWheelAdapter;

public class WidgetTest extends AppTest {

    /**
     * Looks only at attached children, so an off-screen row fails with an AssertionError that
     * names the text.
     */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Four events 20 ms apart at x = 50: down at fromY, a move halfway, a move to toY, and up
        // at toY.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            v.dispatchTouchEvent(e);
            // Obtained events come from a shared pool, so each one is recycled after dispatch.
            e.recycle();
        }
        waitFor(() -> true);
    }

    @Test
    public void pullList_headerOffsetAndBothRefreshes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView ptr = new PullToRefreshListView(host, null);
        host.setContentView(ptr);
        List<String> items = Arrays.asList("甲", "乙", "丙");
        List<String> picked = new ArrayList<String>();
        List<String> refreshes = new ArrayList<String>();
        ptr.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, items));
        // screens map a click to their data as position - 1
        ptr.setOnItemClickListener((parent, view, position, id) -> picked.add(items.get(position - 1)));
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
                refreshes.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
                refreshes.add("up");
            }
        });
        // More than three children means the header row is attached along with the three items.
        waitFor(() -> ptr.getRefreshableView().getChildCount() > 3);
        ListView list = ptr.getRefreshableView();
        View row = rowWith(list, "乙");
        // The position counts the header, so 乙 arrives as position 2 and the listener maps it to
        // items.get(1).
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(Arrays.asList("乙"), picked);

        // A 30 px pull is too short to trigger. 40→400 starts a pull-down refresh. 400→40 is
        // ignored while refreshing. After onRefreshComplete the same pull-up fires, so each
        // direction is recorded exactly once.
        drag(ptr, 40, 70);      // too short: nothing
        drag(ptr, 40, 400);
        assertTrue(texts(ptr).contains(host.getString(R.string.pull_to_refresh_refreshing_label)));
        drag(ptr, 400, 40);     // ignored while refreshing
        ptr.onRefreshComplete();
        drag(ptr, 400, 40);
        assertEquals(Arrays.asList("down", "up"), refreshes);
    }

    @Test
    public void wheel_rangeAndCurrentItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView month = new WheelView(host, null);
        // Values run from 1 to 12 with "%02d", so index 0 reads "01" and, with the label added,
        // "01月". Index 12 is out of range and yields null.
        NumericWheelAdapter months = new NumericWheelAdapter(host, 1, 12, "%02d");
        months.setLabel("月");
        assertEquals("01月", months.getItemText(0));
        assertEquals("12月", months.getItemText(11));
        assertEquals(null, months.getItemText(12));
        month.setViewAdapter(months);
        // Without cycling, 20 clamps to the last index, 11, and −3 clamps to 0. With cycling on,
        // −1 wraps to 11.
        month.setCurrentItem(20);
        assertEquals(11, month.getCurrentItem());
        month.setCurrentItem(-3);
        assertEquals(0, month.getCurrentItem());
        month.setCyclic(true);
        month.setCurrentItem(-1);
        assertEquals(11, month.getCurrentItem());

        // dragging up by two rows moves on two items and tells the listener when it stops
        month.setCyclic(false);
        month.setCurrentItem(3);
        host.setContentView(month);
        waitFor(() -> month.getHeight() > 0);
        int[] finished = {0};
        month.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stores the item plus 1, so 0 means the listener never ran. Stopping on item 5
                // gives 6.
                finished[0] = wheel.getCurrentItem() + 1;
            }
        });
        // One row is taken as 36 dp in pixels. Two moves one second apart carry the finger up two
        // rows, from item 3 to item 5.
        float row = 36 * host.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 300 - row, 300 - 2 * row};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], 50, ys[i], 0));
        }
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 50, ys[2], 0));
        assertEquals(6, finished[0]);

        // a shorter range keeps the current item inside it (day wheel after a month change)
        month.setCurrentItem(11);
        // The new adapter has only two items, so current item 11 is clamped to the last index, 1.
        month.setViewAdapter(new NumericWheelAdapter(host, 1, 2));
        assertEquals(1, month.getCurrentItem());
    }

    @Test
    public void adapters_returnPickedCarTypeAndCity() {
        CarTypeActivity cars = start(CarTypeActivity.class);
        ListView brands = (ListView) cars.findViewById(R.id.listview_cartype);
        waitFor(() -> brands.getChildCount() > 0);
        View tesla = rowWith(brands, "特斯拉");
        // Tapping a brand row opens its nested model list inside the same row.
        tesla.performClick();
        ListView models = (ListView) tesla.findViewById(R.id.listview_SmallCarType);
        assertEquals(View.VISIBLE, models.getVisibility());
        View modelX = models.getAdapter().getView(1, null, models);
        assertEquals("[特斯拉 Model X]", texts(modelX).toString());
        // Tapping a model finishes the screen with RESULT_OK and the brand and model joined into
        // the "title" extra.
        modelX.performClick();
        assertTrue(cars.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cars).getResultCode());
        assertEquals("特斯拉 Model X", shadowOf(cars).getResultIntent().getStringExtra("title"));

        SelectCityActivity cities = start(SelectCityActivity.class);
        ListView provinces = (ListView) cities.findViewById(R.id.listView_selectcity);
        waitFor(() -> provinces.getChildCount() > 0);
        View zhejiang = rowWith(provinces, "浙江省");
        zhejiang.performClick();
        ListView inner = (ListView) zhejiang.findViewById(R.id.listview_selectcity_item);
        // the province itself comes first, then its cities
        assertEquals("[浙江省]", texts(inner.getAdapter().getView(0, null, inner)).toString());
        // Index 1 is the first city, 杭州市. Tapping it finishes the screen with its name, id and
        // coordinates as extras.
        inner.getAdapter().getView(1, null, inner).performClick();
        assertTrue(cities.isFinishing());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The four extras are joined so that a single assertion reports all of them together.
        assertEquals("杭州市 330100 30.2741 120.1551", picked.getStringExtra("city") + " "
                + picked.getStringExtra("id") + " " + picked.getStringExtra("lat") + " " + picked.getStringExtra("lng"));
    }
}
