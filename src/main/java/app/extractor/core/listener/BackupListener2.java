package app.extractor.core.listener;

import java.util.List;

/**
 * The entries a scan loaded, then the scan's stop code (0 done, 1 cancelled, 2 failed).
 */
public interface BackupListener2<T> {
    void onLoaded(List<T> data);

    void onStopped(int stopCode);
}
