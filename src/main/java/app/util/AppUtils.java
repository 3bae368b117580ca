/*
 * Static helpers for the backup screens. They resolve the backup folder from preferences or the
 * app's external files folder, find the default home-screen package, and format byte counts as KB
 * or MB. They also read and write lists of lines from assets and private files. readAssetLines and
 * readFileLines both go through readLines, which stops at the first empty line and drops lines
 * starting with '#'. Because of that, a list written by writeFileLines that holds an empty string
 * is cut short at that point when read back.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.prefs.PrefsUtil;

import cn.landelin.appextractor.InitApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static String getBackupPath() {
        Context context = InitApp.getAppContext();

        // An empty preference means no folder has been chosen, so the app-specific external folder
        // is used.
        String path = PrefsUtil.getStringPref(context, "settings_user_app_backup_path", "");
        if (TextUtils.isEmpty(path)) {
            File backupDir = context.getExternalFilesDir("/apkextractor/backup/");
            path = backupDir.getAbsolutePath();
        }

        return path;
    }

    /**
     * Returns null when no launcher can be determined or when querying the package manager throws.
     */
    public static String getLauncherPackage(Context ctx) {
        // Get the launcher package from the device.
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        try {
            final List<ResolveInfo> resolveInfoList = ctx.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfoList == null)
                return null;

            // Exactly one HOME activity means it must be the launcher.
            if (1 == resolveInfoList.size()) {
                return resolveInfoList.get(0).activityInfo.packageName;
            } else {
                final ResolveInfo resolved = ctx.getPackageManager().
                        resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // With several launchers and no default chosen, resolveActivity returns the system
                // chooser, whose package is "android", so null is returned.
                if (resolved != null
                        && !"android".equals(resolved.activityInfo.packageName)) {
                    return resolved.activityInfo.packageName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Output depends on the default locale. For example, 1536 gives "1.5KB", 1048575 rounds to
     * "1,024KB" in English locales, and 5000000 gives "4.77MB". Negative sizes fall into the KB
     * branch.
     */
    public static String formatSize(long size) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        if (size == 0) {
            return "0KB";
        }
        else if (size < 1048576) {
            return nf.format(size / 1024f) + "KB";
        }
        else {
            return nf.format(size / 1024f / 1024f) + "MB";
        }
    }

    /**
     * Returns null only when the asset cannot be opened; otherwise it returns readLines' result,
     * which is never null.
     */
    public static List<String> readAssetLines(Context ctx, String filename) {
        InputStream input = null;

        try {
            input = ctx.getAssets().open(filename);
        } catch (IOException e) {
            return null;
        }

        return readLines(new InputStreamReader(input));
    }

    // Reads until the first empty line, skipping lines that start with '#'
    public static List<String> readLines(Reader reader) {
        // Lines are trimmed after the '#' test, so "  #x" is kept as "#x". Any read error discards
        // what was read and returns an empty list.
        List<String> data = new ArrayList<>();
        BufferedReader rd = null;

        try {
            rd = new BufferedReader(reader, 1024);

            String line;
            while (true) {
                line = rd.readLine();
                // Covers both end of stream (null) and a blank line, so anything after the first
                // blank line is ignored.
                if (TextUtils.isEmpty(line))
                    break;

                if (line.startsWith("#")) {
                    continue;
                }

                data.add(line.trim());
            }
        }
        catch (Exception ex) {
            return new ArrayList<>(0);
        }
        finally {
            try { rd.close(); } catch (Exception ex) {}
        }

        // Always returns a list, which is empty when nothing was collected.
        if (data.size() > 0)
            return data;

        return new ArrayList<>(0);
    }

    public static List<String> readFileLines(Context ctx, String file) {
        // Resolves the name inside the app's private files folder. A missing file or a reader that
        // fails to open gives null, not an empty list.
        File dataFile = ctx.getFileStreamPath(file);
        if (!dataFile.exists())
            return null;

        try {
            return readLines(new FileReader(dataFile));
        }
        catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFileLines(Context ctx, String file, List<String> lines) {
        // A null list counts as success and leaves the file untouched, while an empty list
        // truncates it.
        if (lines == null)
            return true;

        File dataFile = ctx.getFileStreamPath(file);

        boolean ret = true;
        BufferedWriter wr = null;
        try {
            // FileWriter replaces the file's contents rather than appending.
            wr = new BufferedWriter(new FileWriter(dataFile), 512);

            for (String line : lines) {
                wr.write(line);
                wr.newLine();
            }
        }
        catch (Exception ex) {
            ret = false;
        }
        finally {
            // A close failure also returns false, because buffered lines are only flushed on
            // close.
            try { wr.close(); } catch (Exception ex) { ret = false; }
        }

        return ret;
    }
}
