/*
 * Finds the manifest's launcher activity through the package manager, starts it and follows the
 * intent it starts on to TabActivity. Once the pile list has rows, it prints the server
 * properties, the screen text and each group row's text, then saves the whole window as a PNG.
 */
package org.welvelio.chargingpile;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welvelio.chargingpile.ui.main.TabActivity;

/**
 * The start command (README): runs the app as Android would launch it, with Robolectric as the host and
 * the stand-in servers in-process. Left out of `mvn test`; run it with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first launcher match. If the manifest declares none, get(0) throws.
        Class<?> type = Class.forName(found.get(0).activityInfo.name);
        // Sets the resolved class on the intent so the started activity receives an explicit
        // component.
        launcher.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        Intent next = nextStarted(Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), launcher)
                .setup().get());
        TabActivity tab = start(TabActivity.class, next);
        ListView list = (ListView) tab.findViewById(R.id.lv_chargelist);
        // The adapter stays null until data arrives, so both checks are needed before rows can be
        // read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("Server: " + System.getProperty("chargingpile.server") + "  piles: "
                + System.getProperty("chargingpile.ws"));
        System.out.println("Screen: " + texts(tab.getWindow().getDecorView()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("Pile group: " + texts(list.getAdapter().getView(i, null, list)));
        }
        View root = tab.getWindow().getDecorView();
        // The NATIVE graphics mode and the w360dp-h640dp qualifier give the decor view a real
        // size. createBitmap would throw for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under the build.dir property, or target when it is unset. The printed path
        // assumes target.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("build.dir", "target") + "/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
