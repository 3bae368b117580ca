/*
 * Walks external storage depth-first on a background thread and reports every file whose name ends
 * in .apk, in any letter case, as an ApkFileEntry. run announces the start, then ends with one
 * onScanFinished code: 2 when the storage root is missing or not a directory, 1 when scan returns
 * false after a cancel, 0 otherwise. The listener is polled before each directory entry, and a
 * false from any nested scan unwinds all levels.
 */
package app.backup;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import app.listener.ScanListener;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.entry.ApkFileEntry;

import java.io.File;

/**
 * Walks the external storage for *.apk files.
 */
public class ApkFileLoader extends BackupThread {
    public static final String TAG = ApkFileLoader.class.getSimpleName();

    public ScanListener listener = null;
    public final Context context = InitApp.getContext();

    public ApkFileLoader(final ScanListener listener) {
        this.listener = listener;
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

        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.isDirectory()) {
            listener.onScanFinished(2);
            return;
        }

        if (!scan(root)) {
            listener.onScanFinished(1);
            return;
        }
        listener.onScanFinished(0);
    }

    /**
     * Reports each APK file under dir. Returns false once the scan is cancelled.
     */
    public boolean scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory or an I/O error; that case counts as
        // empty and the walk goes on.
        if (files == null)
            return true;

        for (File file : files) {
            if (listener.isCancelled())
                return false;

            if (file.isDirectory()) {
                if (!scan(file))
                    return false;
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                // Building the entry reads the archive through the package manager on this scan
                // thread.
                listener.onAppFound(new ApkFileEntry(context, file));
            }
        }
        return true;
    }
}
