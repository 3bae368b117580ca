/*
 * Holds the user-app list and backup progress for the UI. startLoading creates a BackupWorker
 * around a UserAppScanThread the first time and asks it to load, with this object as the listener.
 * The worker reports back through onLoaded, onProgress and onResult, each of which posts to
 * LiveData. getListData and getProgressData create those fields lazily, so observers must call
 * them before work starts. backupItems and filterList need the worker from startLoading and
 * silently return without it.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.backup.UserAppScanThread;

import app.extractor.core.listener.BackupListener;
import app.extractor.core.listener.BackupListener2;
import app.extractor.core.worker.BackupWorker;

import cn.landelin.appextractor.entry.BackUpProgress;
import cn.landelin.appextractor.entry.UserAppEntry;

import java.util.ArrayList;
import java.util.List;

public class UserAppViewModel extends ViewModel implements
        BackupListener2<UserAppEntry>, BackupListener<UserAppEntry> {
    public BackupWorker<UserAppEntry> worker;
    public MutableLiveData<List<UserAppEntry>> listData;
    public MutableLiveData<BackUpProgress<UserAppEntry>> progressData;

    @Override
    public void onStopped(int stopCode) {
        // Stop events are ignored; no running flag is kept for user apps.
        return;
    }

    @Override
    public void onProgress(int current, int total, String text) {
        // Kind 1 holds the current and total counts with a status text for an ongoing backup.
        BackUpProgress<UserAppEntry> progress = new BackUpProgress<>
                (1, current, total, text);
        progressData.postValue(progress);
    }

    @Override
    public void onResult(boolean result, String title, String text, List<UserAppEntry> success, List<UserAppEntry> failure) {
        BackUpProgress<UserAppEntry> progress = new BackUpProgress<>
                (2, result, title, text, success, failure);
        progressData.postValue(progress);
    }

    @Override
    public void onLoaded(List<UserAppEntry> data) {
        // A copy is posted so observers never share the worker's own list.
        listData.postValue(new ArrayList<>(data));
    }

    public void backupItems(List<UserAppEntry> records) {
        // Called before startLoading, this does nothing and no progress is ever posted.
        if (worker == null)
            return;

        worker.backup(records, this);
    }

    public LiveData<List<UserAppEntry>> getListData() {
        if (listData == null) {
            this.listData = new MutableLiveData<>();
        }

        return listData;
    }

    public LiveData<BackUpProgress<UserAppEntry>> getProgressData() {
        if (progressData == null) {
            this.progressData = new MutableLiveData<>();
        }

        return progressData;
    }

    public void startLoading() {
        if (worker == null) {
            // Only the first call builds the worker; repeat calls reload through the existing one.
            worker = new BackupWorker<>(new UserAppScanThread(null));
        }
        worker.load(this);
    }

    public void filterList(String filter) {
        if (worker == null)
            return;
        // Matching is done on the lowercase input, so a case-only change of an unchanged filter
        // posts no new list.
        if (filter.toLowerCase().equals(worker.getFilter()))
            return;

        List<UserAppEntry> records = worker.filter(filter);
        // The worker's filtered result replaces the observed list directly, with no copy.
        listData.postValue(records);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Lets the worker release its resources once the owning screen is gone for good.
        if (worker != null) {
            worker.release();
        }
    }
}
