package app.extractor.core.worker;

import app.backup.BackupTask;
import app.backup.BackupThread;
import app.extractor.core.listener.BackupListener;
import app.extractor.core.listener.BackupListener2;
import app.listener.ScanListener;

import cn.landelin.appextractor.entry.EntryBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a scan thread and keeps the entries it finds, filters them by label, and backs up entries
 * through BackupTask.
 */
public class BackupWorker<T extends EntryBase> implements ScanListener {
    public BackupThread loader;
    public BackupListener2<T> listener;
    public BackupTask<T> task;
    public List<T> entries = new ArrayList<>();
    public String filter = "";
    public volatile boolean cancelled = false;

    public BackupWorker(BackupThread loader) {
        this.loader = loader;
    }

    /**
     * Starts the loader thread once; its entries reach the listener through onLoaded, then
     * onStopped. A later call keeps the list already published.
     */
    public void load(BackupListener2<T> listener) {
        this.listener = listener;
        if (loader.getState() == Thread.State.NEW) {
            loader.setListener(this);
            loader.start();
        }
    }

    /**
     * A fresh scan from an empty list, with the new loader and the last listener.
     */
    public void reload(BackupThread loader) {
        synchronized (this) {
            entries.clear();
        }
        this.loader = loader;
        cancelled = false;
        load(listener);
    }

    public void backup(List<T> records, final BackupListener<T> backupListener) {
        task = new BackupTask<>(records, new app.listener.BackupListener<T>() {
            @Override
            public void onProgress(int current, int total, String label) {
                backupListener.onProgress(current, total, label);
            }

            @Override
            public void onFinished(boolean done, String title, String message, List<T> backedUp, List<T> skipped) {
                backupListener.onResult(done, title, message, backedUp, skipped);
            }
        });
        task.execute();
    }

    /**
     * The loaded entries whose label contains the text, ignoring case; all of them for empty text.
     */
    public synchronized List<T> filter(String text) {
        filter = text.toLowerCase();
        List<T> records = new ArrayList<>();
        for (T entry : entries) {
            if (entry.label.toLowerCase().contains(filter)) {
                records.add(entry);
            }
        }
        return records;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Stops a running scan or backup.
     */
    public void release() {
        cancelled = true;
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public synchronized void onAppFound(EntryBase entry) {
        entries.add((T) entry);
    }

    @Override
    public void onScanFinished(int code) {
        if (code == 0 && listener != null) {
            listener.onLoaded(filter(filter));
        }
        if (listener != null) {
            listener.onStopped(code);
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
