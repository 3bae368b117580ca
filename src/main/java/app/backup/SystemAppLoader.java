/*
 * Lists installed apps on a background thread and reports, through a ScanListener, those that
 * isSystemApp accepts and whose APK loadInformation can read. run announces the start, then ends
 * with one onScanFinished code: 2 when the package manager returns no list, 1 when the listener
 * reports cancellation between apps, 0 after the whole list.
 */
package app.backup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import app.listener.ScanListener;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.entry.SystemAppEntry;

import java.util.List;

public class SystemAppLoader extends BackupThread {
    public static final String TAG = SystemAppLoader.class.getSimpleName();

    public ScanListener listener = null;
    public final Context context = InitApp.getContext();

    public SystemAppLoader(final ScanListener listener) {
        this.listener = listener;
    }

    /**
     * @return true for an enabled system app that was not updated (UserAppScanThread lists those)
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        // For example, a preinstalled app with only FLAG_SYSTEM set passes, while the same app
        // after an update also carries FLAG_UPDATED_SYSTEM_APP and is left out.
        return info.enabled
                && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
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

        List<ApplicationInfo> appsList = context.getPackageManager().getInstalledApplications(0);
        if (appsList == null) {
            listener.onScanFinished(2);
            return;
        }

        for (final ApplicationInfo appInfo : appsList) {
            if (listener.isCancelled()) {
                listener.onScanFinished(1);
                return;
            }

            if (!isSystemApp(appInfo))
                continue;

            final SystemAppEntry entry = new SystemAppEntry(appInfo);
            // An app whose APK is missing or unreadable is skipped silently and does not change
            // the finish code.
            if (entry.loadInformation(context)) {
                listener.onAppFound(entry);
            }
        }
        listener.onScanFinished(0);
    }
}
