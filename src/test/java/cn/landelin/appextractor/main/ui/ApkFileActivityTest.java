package cn.landelin.appextractor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ApkFileDialog;
import app.dialog.ConfirmDialogFragment;
import app.ui.adapter.ApkAdapter;
import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.TestDevice;
import cn.landelin.appextractor.entry.ApkFileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApkFileActivityTest {
    /** A file of the given length; with a label, a real APK made by aapt that carries it. */
    static File apk(File file, int length, String label) throws Exception {
        file.getParentFile().mkdirs();
        if (label == null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[length]);
            }
            return file;
        }
        File manifest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.labelled\"><application android:label=\"" + label + "\"/></manifest>");
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return file;
    }

    /** The list's row at the given position, after laying the list out. */
    static ApkAdapter.ApkViewHolder row(RecyclerView list, int position) {
        return (ApkAdapter.ApkViewHolder) TestDevice.row(list, position);
    }

    static ApkFileActivity scanned(int count) throws Exception {
        ApkFileActivity activity = Robolectric.buildActivity(ApkFileActivity.class).setup().get();
        // listed, and the scan has stopped
        TestDevice.waitFor(() -> activity.adapter.getItemCount() == count
                && Boolean.FALSE.equals(activity.viewModel.runningData.getValue()));
        return activity;
    }

    @Test
    public void scanListsApkFilesWithLabelAndSizeCountsThemAndRefreshes() throws Exception {
        File root = TestDevice.mountStorage();
        File labelled = apk(new File(root, "Download/labelled.apk"), 0, "Hello Label");
        apk(new File(root, "Download/a.apk"), 2048, null);
        apk(new File(root, "backup/b.apk"), 5000, null);
        apk(new File(root, "Download/notes.txt"), 10, null);
        ApkFileActivity activity = scanned(3);

        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            ApkAdapter.ApkViewHolder row = row(activity.binding.recyclerView, i);
            rows.add(row.nameView.getText() + " " + row.sizeView.getText());
        }
        assertEquals(Set.of("Hello Label " + AppUtils.formatSize(labelled.length()), "a.apk 2KB",
                "b.apk " + AppUtils.formatSize(5000)), rows);
        assertEquals("3 APK files found", activity.binding.countText.getText().toString());

        apk(new File(root, "c.apk"), 1, null);
        // the scan waits for this lock at its first APK; frames wait for the clock (Robolectric
        // cuts an endless animation to two turns): the button is seen turning
        ShadowChoreographer.setPaused(true);
        synchronized (activity.viewModel.worker) {
            activity.binding.refreshButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.refreshAnimator.isRunning());
        }
        TestDevice.waitFor(() -> activity.refreshAnimator.isPaused());
        assertEquals("4 APK files found", activity.binding.countText.getText().toString());

        for (boolean checked : new boolean[] {true, false}) {
            activity.binding.selectAllButton.performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(checked, row(activity.binding.recyclerView, i).checkBox.isChecked());
            }
        }
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelectedFiles() throws Exception {
        File root = TestDevice.mountStorage();
        File[] files = {apk(new File(root, "a.apk"), 1, null), apk(new File(root, "b.apk"), 1, null),
                apk(new File(root, "c.apk"), 1, null)};
        ApkFileActivity activity = scanned(3);
        activity.binding.deleteButton.performClick();
        assertEquals(activity.getString(R.string.toast_do_not_select_app_to_delete), TestDevice.latestToastText());

        row(activity.binding.recyclerView, 0).itemView.performClick();
        row(activity.binding.recyclerView, 2).itemView.performClick();
        String unselected = activity.adapter.getEntries().get(1).apkFileName;
        for (int button : new int[] {R.id.dialogFirstButton, R.id.dialogLastButton}) {
            activity.binding.deleteButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ConfirmDialogFragment confirm = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
            confirm.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // cancelling deletes nothing; confirming deletes the two selected files
            assertEquals(button == R.id.dialogFirstButton ? 3 : 1, Arrays.stream(files).filter(File::exists).count());
        }
        assertTrue(new File(unselected).exists());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(unselected, activity.adapter.getEntries().get(0).apkFileName);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof ApkFileDialog);
    }

    @Test
    public void installStartsTheInstallerForARowOrEachSelectedFileInTurn() throws Exception {
        TestDevice.clearFileProviderCache();
        File root = TestDevice.mountStorage();
        apk(new File(root, "Download/a.apk"), 1, null);
        apk(new File(root, "Download/b.apk"), 1, null);
        ApkFileActivity activity = scanned(2);
        List<ApkFileEntry> entries = activity.adapter.getEntries();
        row(activity.binding.recyclerView, 1).actionView.performClick();
        assertInstalls(entries.get(1), shadowOf(activity).getNextStartedActivityForResult().intent);

        activity.binding.installButton.performClick();
        assertEquals(activity.getString(R.string.toast_do_not_select_app_to_install), TestDevice.latestToastText());
        activity.binding.selectAllButton.performClick();
        activity.binding.installButton.performClick();
        for (ApkFileEntry entry : entries) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(1, started.requestCode);
            assertInstalls(entry, started.intent);
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    static void assertInstalls(ApkFileEntry entry, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.parse("content://cn.landelin.appextractor.FileProvider/external/Download/"
                + new File(entry.apkFileName).getName()), intent.getData());
    }

    @Test
    public void shareOffersTheFileInAChooser() throws Exception {
        TestDevice.clearFileProviderCache();
        apk(new File(TestDevice.mountStorage(), "a.apk"), 1, null);
        ApkFileActivity activity = scanned(1);
        row(activity.binding.recyclerView, 0).moreView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://cn.landelin.appextractor.utilcode.fileprovider/external_path/a.apk"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAllFilesAccessItAsksThenLeadsToTheAppSettingsAndListsNothing() throws Exception {
        apk(new File(TestDevice.mountStorage(), "a.apk"), 1, null);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ApkFileActivity activity = Robolectric.buildActivity(ApkFileActivity.class).setup().get();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_allfiles_access_require), message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hint_please_open_the_storage_permission), message(hint));
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), details.getData());
        assertEquals(0, activity.adapter.getItemCount());
        assertNull(activity.viewModel.worker);
        // no scan runs, so none is shown running
        assertFalse(Boolean.TRUE.equals(activity.viewModel.runningData.getValue()));
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
