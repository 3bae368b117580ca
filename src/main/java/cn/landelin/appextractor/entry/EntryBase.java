package cn.landelin.appextractor.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One app or APK file shown in a list: its application info, label, APK size in bytes and
 * selection and backup state.
 */
public class EntryBase {
    public ApplicationInfo info;
    public String label;
    public long size;
    public boolean selected = false;
    public boolean backuped = false;

    /**
     * Fills the label from the package manager and the size from the APK file. Returns false when
     * the APK file cannot be read.
     */
    public boolean loadInformation(Context context) {
        try {
            File apk = new File(info.sourceDir);
            if (!apk.isFile()) {
                return false;
            }
            label = info.loadLabel(context.getPackageManager()).toString();
            size = apk.length();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The file name of this entry's backup: package name and version, for example
     * com.example_1.2.apk, with characters unsafe in file names replaced by '_'.
     */
    public String getNameFormated(Context context) {
        String name = info.packageName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
            name += "_" + (packageInfo.versionName != null ? packageInfo.versionName : packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: the name alone
        }
        return name.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
    }

    /**
     * Returns null when there is no application info.
     */
    public Drawable loadIcon(Context context) {
        if (info == null) {
            return null;
        }
        return info.loadIcon(context.getPackageManager());
    }
}
