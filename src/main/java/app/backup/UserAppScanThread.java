/*
 * Scans installed apps on a background-priority thread and reports each enabled user app or
 * updated system app to a ScanListener, skipping the default launcher. For each app it keeps, it
 * builds a UserAppEntry and loads its information. It marks the entry backuped when a file with
 * the entry's formatted name and equal length already exists in the backup folder. The listener
 * gets onScanStarted, one onAppFound per app kept, and then one onScanFinished code: 0 on
 * completion, 1 on cancellation, 2 when the package list is null.
 */
package app.backup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import app.listener.ScanListener;
import app.util.AppUtils;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.entry.UserAppEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAppScanThread extends BackupThread {
    public static final String TAG = UserAppScanThread.class.getSimpleName();

    public ScanListener listener = null;
    public final Context context = InitApp.getContext();

    public UserAppScanThread(final ScanListener listener) {
        this.listener = listener;
    }

    /**
     * @return true, if the app should be backed up (enabled user app or updated system app)
     */
    public static boolean shouldBackUp(ApplicationInfo info) {
        // Disabled apps are excluded first, including updated system apps. An updated system app
        // passes whatever FLAG_SYSTEM says, and any other app passes only without FLAG_SYSTEM.
        if (!info.enabled)
            return false;
        else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            return true;
        else
            return ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
    }

    @Override
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        listener.onScanStarted();

        //Getting installed apps
        List<ApplicationInfo> appsList = context.getPackageManager().getInstalledApplications(0);
        if (appsList == null) {
            listener.onScanFinished(2);
            return;
        }

        //Excluding the default launcher
        List<String> ignorePackages = new ArrayList<String>();
        String defaultLauncher = AppUtils.getLauncherPackage(context);
        if (defaultLauncher != null){
            ignorePackages.add(defaultLauncher);
        }

        File copyDir = new File(AppUtils.getBackupPath());

        for (final ApplicationInfo appInfo : appsList) {
            // Cancellation is checked once per app, before any filtering.
            if (listener.isCancelled()) {
                listener.onScanFinished(1);
                return;
            }

            if (ignorePackages.contains(appInfo.packageName))
                continue;

            if (!shouldBackUp(appInfo))
                continue;

            final UserAppEntry entry = new UserAppEntry(appInfo);

            // An app whose information fails to load is left out and never reported.
            if (entry.loadInformation(context)) {
                File copyApk = new File(copyDir.toString() + "/" + entry.getNameFormated(context));
                if (copyApk.exists()) {
                    try {
                        // Applies the same equal-length rule as BackupTask.backUpIfNeeded, here
                        // against the entry.size loaded above.
                        if (copyApk.length() == entry.size) {
                            entry.backuped = true;
                        }
                    } catch (Exception e) {

                    }
                }
                listener.onAppFound(entry);
            }
        }
        listener.onScanFinished(0);
    }
}
