package cn.landelin.appextractor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.landelin.appextractor.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkActivityTest {

    @Test
    public void withWriteAccessItListsApkFilesAndInstallsTheChosenOne() throws Exception {
        TestDevice.clearFileProviderCache();
        File root = TestDevice.mountStorage();
        ApkFileActivityTest.apk(new File(root, "Download/a.apk"), 1, null);
        ApkFileActivityTest.apk(new File(root, "Download/b.apk"), 1, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApkActivity activity = Robolectric.buildActivity(ApkActivity.class).setup().get();
        TestDevice.waitFor(() -> activity.adapter.getItemCount() == 2);

        ApkFileActivityTest.row(activity.binding.recyclerView, 0).actionView.performClick();
        ApkFileActivityTest.assertInstalls(activity.adapter.getEntries().get(0), shadowOf(activity).getNextStartedActivity());
    }
}
