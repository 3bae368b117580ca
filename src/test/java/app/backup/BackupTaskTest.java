package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import app.extractor.core.listener.BackupListener;
import app.extractor.core.worker.BackupWorker;
import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.TestDevice;
import cn.landelin.appextractor.entry.UserAppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    /** Backs the entries up through a BackupWorker; returns {done, title, message}. */
    private static Object[] backup(UserAppEntry... entries) throws Exception {
        List<Object[]> results = new ArrayList<>();
        new BackupWorker<UserAppEntry>(new UserAppScanThread(null)).backup(List.of(entries), new BackupListener<UserAppEntry>() {
            @Override
            public void onProgress(int current, int total, String text) {
            }

            @Override
            public void onResult(boolean done, String title, String text, List<UserAppEntry> success, List<UserAppEntry> failure) {
                results.add(new Object[]{done, title, text});
            }
        });
        TestDevice.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void keepsSameSizeCopiesSkipsAppPrivateSourcesAndNeedsStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDevice.mountStorage();
        String path = AppUtils.getBackupPath();
        ApplicationInfo kept = TestDevice.installApp("com.example.kept", "Kept", 0, true, 300);
        File earlier = new File(path, "com.example.kept_1.0.apk");
        earlier.getParentFile().mkdirs();
        byte[] old = new byte[300];
        Files.write(earlier.toPath(), old);
        earlier.setLastModified(1_000_000L);

        ApplicationInfo hidden = TestDevice.installApp("com.example.hidden", "Hidden", 0, true, 200);
        File privateApk = new File(context.getFilesDir(), "app-private/hidden.apk");
        privateApk.getParentFile().mkdirs();
        new File(hidden.sourceDir).renameTo(privateApk);
        hidden.sourceDir = privateApk.getPath();

        Object[] result = backup(new UserAppEntry(kept), new UserAppEntry(hidden));
        assertArrayEquals(old, Files.readAllBytes(earlier.toPath()));
        assertEquals(1_000_000L, earlier.lastModified());
        assertFalse(new File(path, "com.example.hidden_1.0.apk").exists());
        assertArrayEquals(new Object[]{true, context.getString(R.string.result_done_title),
                context.getString(R.string.result_copy_errors, 1, path)}, result);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertArrayEquals(new Object[]{false, context.getString(R.string.error_title),
                context.getString(R.string.error_copy_no_storage)}, backup(new UserAppEntry(kept)));
    }
}
