/*
 * Backs the system-app list. startLoading lazily builds a BackupWorker around a SystemAppLoader,
 * and the worker reports loaded lists, progress and backup results back through this object's
 * listener methods. The UI must call getListData and getProgressData before starting work, because
 * the callbacks post into those lazily created fields. backupItems and filterList both do nothing
 * until startLoading has created the worker. onStopped is ignored here, so no running state is
 * exposed.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.backup.SystemAppLoader;

import app.extractor.core.listener.BackupListener;
import app.extractor.core.listener.BackupListener2;
import app.extractor.core.worker.BackupWorker;

import cn.landelin.appextractor.entry.BackUpProgress;
import cn.landelin.appextractor.entry.SystemAppEntry;

import java.util.ArrayList;
import java.util.List;

public class SystemAppViewModel extends ViewModel implements BackupListener2<SystemAppEntry>, BackupListener<SystemAppEntry> {
    public BackupWorker<SystemAppEntry> worker;
    public MutableLiveData<List<SystemAppEntry>> listData;
    public MutableLiveData<BackUpProgress<SystemAppEntry>> progressData;

    @Override
    public void onStopped(int stopCode) {
    }

    @Override
    public void onProgress(int current, int total, String text) {
        BackUpProgress<SystemAppEntry> progress = new BackUpProgress<>(
                1, current, total, text);
        progressData.postValue(progress);
    }

    @Override
    public void onResult(boolean result, String title, String text, List<SystemAppEntry> success, List<SystemAppEntry> failure) {
        // Kind 2 carries the overall outcome plus the entries that succeeded and those that
        // failed, as opposed to kind 1 progress updates.
        BackUpProgress<SystemAppEntry> progress = new BackUpProgress<>(2,
                result, title, text, success, failure);
        progressData.postValue(progress);
    }

    @Override
    public void onLoaded(List<SystemAppEntry> data) {
        // Copied before posting so later changes by the worker do not affect observers.
        listData.postValue(new ArrayList<>(data));
    }

    public void backupItems(List<SystemAppEntry> records) {
        // Nothing is backed up before startLoading has created the worker.
        if (worker == null)
            return;

        worker.backup(records, this);
    }

    public LiveData<List<SystemAppEntry>> getListData() {
        if (listData == null) {
            this.listData = new MutableLiveData<>();
        }

        return listData;
    }

    public LiveData<BackUpProgress<SystemAppEntry>> getProgressData() {
        if (progressData == null) {
            this.progressData = new MutableLiveData<>();
        }

        return progressData;
    }

    public void startLoading() {
        if (worker == null) {
            // Later calls reuse the same worker and call load again on it.
            worker = new BackupWorker<>(new SystemAppLoader(null));
        }
        worker.load(this);
    }

    public void filterList(String filter) {
        if (worker == null)
            return;
        // The lowercase input is compared with the worker's current filter to skip repeats: typing
        // "Cam" while getFilter returns "cam" posts nothing.
        if (filter.toLowerCase().equals(worker.getFilter()))
            return;

        List<SystemAppEntry> records = worker.filter(filter);
        // Unlike onLoaded, the filtered list is posted as returned, without a copy.
        listData.postValue(records);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the worker's work when the view model is discarded.
        if (worker != null) {
            worker.release();
        }
    }
}
