package cn.landelin.appextractor.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * One APK file on storage. The label and icon come from the archive when it can be read, else the
 * label is the file's name.
 */
public class ApkFileEntry extends EntryBase {
    public String apkFileName;
    public boolean isDelete = false;

    public ApkFileEntry(Context context, File file) {
        apkFileName = file.getPath();
        size = file.length();
        label = file.getName();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFileName, 0);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            info = packageInfo.applicationInfo;
            info.sourceDir = apkFileName;
            info.publicSourceDir = apkFileName;
            label = info.loadLabel(pm).toString();
        }
    }
}
