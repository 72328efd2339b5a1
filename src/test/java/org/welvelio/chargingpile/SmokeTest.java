package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.other.WellcomeActivity;

public class SmokeTest extends AppTest {
    @Test
    public void launch() {
        WellcomeActivity w = start(WellcomeActivity.class);
        Intent next = nextStarted(w);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity tab = start(TabActivity.class, next);
        waitFor(() -> toast() != null);
        System.out.println("TOAST " + toast());
        System.out.println(texts(tab.getWindow().getDecorView()));
    }
}
