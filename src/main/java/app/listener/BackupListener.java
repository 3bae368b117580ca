package app.listener;

import java.util.List;

/**
 * What BackupTask reports: progress before each entry, then the outcome once.
 */
public interface BackupListener<T> {
    void onProgress(int current, int total, String label);

    void onFinished(boolean done, String title, String message, List<T> backedUp, List<T> skipped);
}
