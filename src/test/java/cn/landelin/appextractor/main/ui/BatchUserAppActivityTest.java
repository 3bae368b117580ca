/*
 * Drives the batch extraction screen end to end on a Robolectric device. Three apps are installed,
 * then the list is checked, tapped, filtered and selected. The copy task is held back and released
 * only after a rotation, and then the backup files, the result screen, its share chooser and its
 * copy button are checked. The rows helper turns each row into one string so a whole list compares
 * in one assertion. The test swaps the LiveData main-thread executor, which restoreLiveData resets
 * after each test.
 */
package cn.landelin.appextractor.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BackResultAdapter;
import app.ui.adapter.UserAppAdapter;
import app.util.AppUtils;

import cn.landelin.appextractor.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchUserAppActivityTest {

    /** The rows the list shows: each row's name and whether it is checked. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            UserAppAdapter.UserAppViewHolder row = (UserAppAdapter.UserAppViewHolder) TestDevice.row(list, i);
            // A checked row becomes, for example, "Alpha+" and an unchecked one "Alpha-"; the cast
            // means the list must be backed by UserAppAdapter.
            rows.add(row.nameView.getText() + (row.checkBox.isChecked() ? "+" : "-"));
        }
        return rows;
    }

    @After
    public void restoreLiveData() {
        // A null delegate returns ArchTaskExecutor to its default executor, so the run-at-once
        // executor installed below does not carry over into later tests in the same process.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void extractsTheSelectedAppsAndShowsThemOnTheResultScreen() throws Exception {
        // The backup reports its steps on the main thread, where the view model's posts are then
        // delivered at once, so that steps reported in a burst are not merged into the last.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            public void postToMainThread(Runnable runnable) {
                // Posts made on the main thread run at once, while posts from other threads still
                // go through the normal queue.
                if (isMainThread()) {
                    runnable.run();
                } else {
                    super.postToMainThread(runnable);
                }
            }
        });
        TestDevice.mountStorage();
        Context app = RuntimeEnvironment.getApplication();
        // Alpha and Beta get 3000 and 5000 bytes, and their source files are kept so the copies
        // can be compared byte for byte; Gamma only fills the list.
        File[] apks = {new File(TestDevice.installApp("com.example.alpha", "Alpha", 0, true, 3000).sourceDir),
                new File(TestDevice.installApp("com.example.beta", "Beta", 0, true, 5000).sourceDir)};
        TestDevice.installApp("com.example.gamma", "Gamma", 0, true, 7000);
        ActivityController<BatchUserAppActivity> controller = Robolectric.buildActivity(BatchUserAppActivity.class).setup();
        BatchUserAppActivity activity = controller.get();
        RecyclerView list = activity.binding.appList;
        // the extractor itself is a user app too
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("App Extractor-", "Alpha-", "Beta-", "Gamma-"), rows(list));
        // a row tapped before the list lays out new entries has no position: nothing changes
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // The holder is taken before the entries are set again, so it has no adapter position
        // until the next layout.
        activity.adapter.setEntries(activity.adapter.getEntries());
        first.itemView.performClick();
        assertEquals(List.of("App Extractor-", "Alpha-", "Beta-", "Gamma-"), rows(list));

        // nothing selected: no permission request, no copy
        activity.binding.extractButton.performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.progressDialog);
        // An empty array, not null, shows the backup directory exists but holds no file, since
        // File.list() gives null for a missing directory.
        assertArrayEquals(new String[0], new File(AppUtils.getBackupPath()).list());

        // Select all is a toggle: the first click checks every row and the second clears them all.
        activity.binding.selectAllButton.performClick();
        assertEquals(List.of("App Extractor+", "Alpha+", "Beta+", "Gamma+"), rows(list));
        activity.binding.selectAllButton.performClick();
        assertEquals(List.of("App Extractor-", "Alpha-", "Beta-", "Gamma-"), rows(list));

        // " ET " matches only Beta, so the query must be trimmed and matched without regard to
        // case.
        activity.binding.searchInput.setText(" ET ");
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Beta-"), rows(list));
        // Beta is checked in the filtered list, and that check must survive clearing the filter;
        // Alpha at position 1 is then checked in the full list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.binding.searchInput.setText("");
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("App Extractor-", "Alpha+", "Beta+", "Gamma-"), rows(list));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the screen is rotated while the copy waits to run: the restored dialog shows its progress
        List<Runnable> copies = new ArrayList<>();
        // AsyncTask work is collected into a list instead of running, so the copy waits until the
        // test starts it after the rotation.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        activity.binding.extractButton.performClick();
        // Idling lets the click's pending main-thread work finish, so the copy task is queued
        // before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        BatchUserAppActivity rotated = controller.get();
        // The queued copy runs on its own thread, and waitFor polls until the rotated activity
        // starts the result screen.
        new Thread(copies.get(0)).start();
        TestDevice.waitFor(() -> shadowOf(rotated).peekNextStartedActivity() != null);
        // After both apps are copied the dialog reads "100 %", and it is reached through the
        // rotated activity's progressDialog field; no fragment is left under the "ProgressDialog"
        // tag.
        assertEquals("100 %", rotated.progressDialog.binding.progressText.getText().toString());
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
        // Copies are named package, underscore, version and ".apk", with both installed apps
        // expected at version 1.0.
        String[] names = {"com.example.alpha_1.0.apk", "com.example.beta_1.0.apk"};
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(apks[i].toPath()),
                    Files.readAllBytes(new File(AppUtils.getBackupPath(), names[i]).toPath()));
        }

        // The result intent is kept so the result screen can be built after the second rotation
        // has been checked.
        Intent resultIntent = shadowOf(rotated).getNextStartedActivity();
        // rotated again after the run: no second result screen
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        BackResultActivity result = Robolectric.buildActivity(BackResultActivity.class, resultIntent).setup().get();
        // The heading counts the two apps that were checked.
        assertEquals("2 apps extracted", result.binding.descriptionText.getText().toString());
        assertEquals(AppUtils.getBackupPath(), result.binding.pathText.getText().toString());
        RecyclerView resultList = result.binding.recyclerView;
        assertEquals(2, resultList.getAdapter().getItemCount());
        // The expected sizes are bytes over 1024 with two decimals: 3000/1024 gives 2.93KB and
        // 5000/1024 gives 4.88KB.
        String[] sizes = {"2.93KB", "4.88KB"};
        for (int i = 0; i < 2; i++) {
            BackResultAdapter.AppViewHolder row = (BackResultAdapter.AppViewHolder) TestDevice.row(resultList, i);
            // Each result row's texts begin with its position, so row 0 reads "0Name:
            // com.example.alpha_1.0.apk".
            assertEquals(i + "Name: " + names[i], row.nameView.getText().toString());
            assertEquals(i + "Size: " + sizes[i], row.sizeView.getText().toString());
        }

        TestDevice.clearFileProviderCache();
        // Tapping this view on Beta's row must open a chooser that wraps an ACTION_SEND of Beta's
        // copy.
        TestDevice.row(resultList, 1).itemView.findViewById(0x7f080086).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected URI uses the app's package plus ".utilcode.fileprovider" as the authority
        // and points at Beta's file in the backup folder.
        Uri expected = FileProvider.getUriForFile(app, app.getPackageName() + ".utilcode.fileprovider",
                new File(AppUtils.getBackupPath(), names[1]));
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The copy button must put the backup path on the clipboard as its first item.
        result.binding.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppUtils.getBackupPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
