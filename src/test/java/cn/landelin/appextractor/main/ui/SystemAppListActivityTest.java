/*
 * Checks the system app screen. Of three installed apps, only the one flagged FLAG_SYSTEM without
 * FLAG_UPDATED_SYSTEM_APP may be listed. Tapping its action must copy its APK into the backup
 * folder and open the single-app result screen. A rotation afterwards must not start that screen
 * again.
 */
package cn.landelin.appextractor.main.ui;

import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.TestDevice;
import cn.landelin.appextractor.entry.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SystemAppListActivityTest {

    @Test
    public void listsPlainSystemAppsAndExtractsTheTappedOne() throws Exception {
        TestDevice.mountStorage();
        // Notes is a user app and Web an updated system app, so neither may appear in the list.
        TestDevice.installApp("com.example.notes", "Notes", 0, true, 3000);
        TestDevice.installApp("com.android.web", "Web", FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, true, 2000);
        File apk = new File(TestDevice.installApp("com.android.clock", "Clock", FLAG_SYSTEM, true, 4000).sourceDir);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SystemAppListActivity> controller = Robolectric.buildActivity(SystemAppListActivity.class).setup();
        SystemAppListActivity activity = controller.get();
        TestDevice.waitFor(() -> activity.adapter.getItemCount() > 0);
        Map<String, View> rows = TestDevice.appRows(activity.binding.appList);
        // Each row key is the label and the formatted size joined by a space, so Clock reads
        // "Clock " plus formatSize(4000).
        assertEquals(Set.of("Clock " + AppUtils.formatSize(4000)), rows.keySet());

        // Storage access was granted before setup, so the tap needs no permission answer fed in.
        rows.values().iterator().next().findViewById(R.id.item_action).performClick();
        TestDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File copy = new File(AppUtils.getBackupPath(), "com.android.clock_1.0.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackUpSingleResultActivity.class.getName(), started.getComponent().getClassName());
        // The saved entry's packageName field holds the copy's file name, not the package id.
        List<AppEntry> saved = (List<AppEntry>) started.getSerializableExtra("EXTRA_BACKUP_RESULT_SUCCESS_LIST");
        assertEquals(copy.getName(), saved.get(0).packageName);

        // rotated after the extraction: no second result screen
        controller.recreate();
        // Idling delivers any work the recreated activity queued, so a replayed result would show
        // up in the check below.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
