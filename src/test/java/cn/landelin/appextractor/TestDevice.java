package cn.landelin.appextractor;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the device state that a test sets up through Robolectric's shadows.
 */
public final class TestDevice {

    /**
     * A device with mounted external storage; returns its root folder.
     */
    public static File mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("storage");
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    /**
     * Installs a package whose APK is a real file of the given length under the app's files folder.
     */
    public static ApplicationInfo installApp(String packageName, String label, int flags, boolean enabled, int apkLength) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "installed/" + packageName + ".apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            byte[] data = new byte[apkLength];
            for (int i = 0; i < apkLength; i++) {
                data[i] = (byte) (i * 31 + packageName.length());
            }
            out.write(data);
        }
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        info.enabled = enabled;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        return info;
    }

    /**
     * Runs the main looper until the condition holds, while background threads work; fails after
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * The text of the latest toast that utilcodex's ToastUtils showed.
     */
    public static String latestToastText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * FileProvider keeps its paths per authority in a static map that outlives a test, while each
     * test gets a new data folder: clear it before a test that asks for a content Uri.
     */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The list's row at the given position, after laying the list out.
     */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The rows an app list shows once laid out, keyed by their "name size" text.
     */
    public static Map<String, View> appRows(RecyclerView list) {
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i).itemView;
            rows.put(((TextView) row.findViewById(R.id.item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_size)).getText(), row);
        }
        return rows;
    }
}
