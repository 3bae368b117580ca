package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.backup.UserAppScanThread;
import app.extractor.core.listener.BackupListener;
import app.extractor.core.worker.BackupWorker;

import cn.landelin.appextractor.TestDevice;
import cn.landelin.appextractor.entry.UserAppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void backupPathSettingNamesTheFolderThatAnExtractionCopiesInto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.getBackupPath().endsWith("apkextractor/backup"));

        File folder = new File(context.getCacheDir(), "chosen");
        context.getSharedPreferences("smart_pref", Context.MODE_PRIVATE).edit()
                .putString("settings_user_app_backup_path", folder.getPath()).commit();
        assertEquals(folder.getPath(), AppUtils.getBackupPath());

        TestDevice.mountStorage();
        ApplicationInfo info = TestDevice.installApp("com.example.notes", "Notes", 0, true, 3000);
        UserAppEntry entry = new UserAppEntry(info);
        entry.loadInformation(context);
        final boolean[] finished = {false};
        new BackupWorker<UserAppEntry>(new UserAppScanThread(null)).backup(List.of(entry), new BackupListener<UserAppEntry>() {
            @Override
            public void onProgress(int current, int total, String text) {
            }

            @Override
            public void onResult(boolean result, String title, String text, List<UserAppEntry> success, List<UserAppEntry> failure) {
                finished[0] = true;
            }
        });
        TestDevice.waitFor(() -> finished[0]);
        File copy = new File(folder, entry.getNameFormated(context));
        assertArrayEquals(Files.readAllBytes(new File(info.sourceDir).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void lineFilesAndSizes() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.writeFileLines(context, "lines.txt",
                Arrays.asList("first", "# comment", " second ", "", "after the empty line")));
        assertEquals(Arrays.asList("first", "second"), AppUtils.readFileLines(context, "lines.txt"));
        assertNull(AppUtils.readFileLines(context, "missing.txt"));
        assertNull(AppUtils.readAssetLines(context, "missing.txt"));

        assertEquals("0KB", AppUtils.formatSize(0));
        assertEquals("1.5KB", AppUtils.formatSize(1536));
        assertEquals("1.5MB", AppUtils.formatSize(1572864));
    }
}
