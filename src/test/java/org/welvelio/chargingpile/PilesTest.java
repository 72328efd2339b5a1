package org.welvelio.chargingpile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;
import org.welvelio.chargingpile.ui.main.TabActivity;

public class PilesTest extends AppTest {
    @Test
    public void j2_findPiles() {
        TabActivity tab = start(TabActivity.class);
        View v = tab.getSupportFragmentManager().findFragmentByTag("电桩").getView();
        TextView city = v.findViewById(R.id.tv_select_city);
        ListView list = v.findViewById(R.id.lv_chargelist);
        MapView map = v.findViewById(R.id.bmapView);
        waitFor(() -> list.getAdapter() != null);
        System.out.println("CITY " + city.getText() + " markers " + map.getMap().getMarkers().size() + " count " + list.getAdapter().getCount() + " children " + list.getChildCount());
        v.findViewById(R.id.im_showtype).performClick();
        waitFor(() -> true);
        System.out.println("children " + list.getChildCount() + " " + texts(list) + " vis " + list.getVisibility() + " h " + list.getHeight());
        System.out.println("storage " + android.os.Environment.getExternalStorageState());
    }
}
