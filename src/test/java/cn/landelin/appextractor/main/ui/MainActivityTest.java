/*
 * Checks the home screen. The launcher intent must resolve to MainActivity, and no ad view may be
 * added. Each of the five tiles must start its own screen, and that screen must set up without
 * error. The tile clicks must log their analytics events in click order, and the rate button must
 * open the app's store page.
 */
package cn.landelin.appextractor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.landelin.appextractor.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tilesOpenTheirScreensAndRateUsOpensTheStorePage() {
        TestDevice.mountStorage();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // An empty container means no ad view was added to the banner slot.
        assertEquals(0, activity.binding.adContainer.getChildCount());

        // tiles and screens are parallel arrays: clicking tiles[i] must start screens[i].
        View[] tiles = {activity.binding.apkExtract, activity.binding.batchApkExtract, activity.binding.apkClear,
                activity.binding.apkList, activity.binding.systemApkExtract};
        Class<?>[] screens = {UserAppActivity.class, BatchUserAppActivity.class, UserAppClearActivity.class,
                ApkFileActivity.class, SystemAppListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName(activity, screens[i]), started.getComponent());
            // each screen opens without an error
            assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get());
        }
        // The events are read back from the log under the "QXActivity" tag, where onEvent and
        // trackEvent write "event: " plus the name. The expected list follows the order of the
        // tile clicks above.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QXActivity")) {
            events.add(item.msg);
        }
        assertEquals(List.of("event: um_event_click_apk_extract", "event: um_event_click_batch_extract",
                "event: um_event_click_clear_app", "event: um_event_click_apk_scan",
                "event: um_event_click_system_app"), events);

        activity.binding.rateUs.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a market: URI whose id parameter is this app's package name.
        assertEquals(Uri.parse("market://details?id=" + pkg), store.getData());
    }
}
