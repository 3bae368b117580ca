package app.extractor.core.listener;

import java.util.List;

/**
 * Progress and result of a backup run through BackupWorker.
 */
public interface BackupListener<T> {
    void onProgress(int current, int total, String text);

    void onResult(boolean result, String title, String text, List<T> success, List<T> failure);
}
