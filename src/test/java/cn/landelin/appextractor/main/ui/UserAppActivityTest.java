/*
 * Checks the single-app extraction screen end to end. Of five installed apps, the one installed
 * with false and the plain system app are left out, while the updated system app is kept. The
 * search filters without regard to case. A refused storage permission copies nothing and sends the
 * user to the permission request. A granted one copies the APK behind a progress dialog and opens
 * the result screen, whose copy and share buttons are then checked. Clearing the search restores
 * the full list, and a later rotation must not start the result screen again.
 */
package cn.landelin.appextractor.main.ui;

import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.TestDevice;

import com.blankj.utilcode.util.UriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UserAppActivityTest {

    @Test
    public void listsUserAppsFiltersThemAndExtractsTheTappedOne() throws Exception {
        TestDevice.mountStorage();
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.installApp("com.example.notes", "Notes", 0, true, 3000);
        File apk = new File(TestDevice.installApp("com.example.maps", "Maps", 0, true, 5000).sourceDir);
        // Off is installed with false and must not be listed; Clock, with FLAG_SYSTEM alone, is
        // left out too, while Web, an updated system app, stays.
        TestDevice.installApp("com.example.off", "Off", 0, false, 100);
        TestDevice.installApp("com.android.clock", "Clock", FLAG_SYSTEM, true, 100);
        TestDevice.installApp("com.android.web", "Web", FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, true, 2000);
        ActivityController<UserAppActivity> controller = Robolectric.buildActivity(UserAppActivity.class).setup();
        UserAppActivity activity = controller.get();
        TestDevice.waitFor(() -> activity.adapter.getItemCount() > 0);
        // this app itself is an enabled user app too
        Set<String> all = Set.of("App Extractor " + AppUtils.formatSize(new File(app.getApplicationInfo().sourceDir).length()),
                "Notes " + AppUtils.formatSize(3000), "Maps " + AppUtils.formatSize(5000),
                "Web " + AppUtils.formatSize(2000));
        // The extractor's own row uses the length of its own source APK for its size.
        assertEquals(all, TestDevice.appRows(activity.binding.appList).keySet());

        // "aPs" matches only Maps, so the search must ignore case.
        activity.binding.searchInput.setText("aPs");
        TestDevice.waitFor(() -> activity.adapter.getItemCount() == 1);
        Map<String, View> rows = TestDevice.appRows(activity.binding.appList);
        assertEquals(Set.of("Maps " + AppUtils.formatSize(5000)), rows.keySet());
        View extract = rows.values().iterator().next().findViewById(R.id.item_action);

        // storage access refused: nothing is copied
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        extract.performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // Robolectric only records the request, so the denial is delivered to the activity by
        // hand.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getMainLooper()).idle();
        File copy = new File(AppUtils.getBackupPath(), "com.example.maps_1.0.apk");
        assertFalse(copy.exists());
        // After the refusal, exactly one activity is started: the permission request intent. No
        // result screen follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        extract.performClick();
        // the granted answer comes through the main looper; the copy then runs behind the dialog
        shadowOf(activity.getMainLooper()).runOneTask();
        // Pending fragment transactions are run so the dialog fragment can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog");
        assertTrue(progress.getDialog().isShowing());
        // Once the result screen has been started, the copy has finished and the dialog must
        // already be removed.
        TestDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(progress.isAdded());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackUpSingleResultActivity.class.getName(), started.getComponent().getClassName());
        BackUpSingleResultActivity result = Robolectric.buildActivity(BackUpSingleResultActivity.class, started).setup().get();
        // The result screen names the copy by its file name.
        assertEquals("Name: com.example.maps_1.0.apk", result.binding.nameText.getText().toString());
        assertEquals("Size: " + AppUtils.formatSize(5000), result.binding.sizeText.getText().toString());
        assertEquals(AppUtils.getBackupPath(), result.binding.pathText.getText().toString());
        result.binding.copyButton.performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(AppUtils.getBackupPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the path also shows the success toast.
        assertEquals(app.getString(R.string.toast_success_copy), TestDevice.latestToastText());
        TestDevice.clearFileProviderCache();
        result.binding.shareButton.performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the URI that UriUtils.file2Uri gives for the copy.
        assertEquals(UriUtils.file2Uri(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Clearing the search brings back all four rows, so filtering never drops entries from the
        // loaded list.
        activity.binding.searchInput.setText("");
        TestDevice.waitFor(() -> activity.adapter.getItemCount() == 4);
        assertEquals(all, TestDevice.appRows(activity.binding.appList).keySet());

        // rotated after the extraction: no second result screen
        controller.recreate();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
