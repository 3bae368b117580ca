package app.listener;

import cn.landelin.appextractor.entry.EntryBase;

/**
 * What a scan thread reports. onScanFinished gets 0 when done, 1 when cancelled, 2 when it failed.
 */
public interface ScanListener {
    void onScanStarted();

    void onAppFound(EntryBase entry);

    void onScanFinished(int code);

    boolean isCancelled();
}
