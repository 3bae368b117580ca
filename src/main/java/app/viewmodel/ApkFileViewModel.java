/*
 * Drives a scan of APK files for the UI through LiveData. startLoading creates a BackupWorker with
 * an ApkFileLoader on its first call and registers this object as the listener. onLoaded posts a
 * copy of each loaded list, and runningData holds true while a scan is active until onStopped
 * posts false. beginTask restarts an existing worker with a fresh loader, but does nothing before
 * startLoading has created the worker. All updates use postValue, so the worker may call back from
 * any thread.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.backup.ApkFileLoader;

import app.extractor.core.listener.BackupListener;
import app.extractor.core.listener.BackupListener2;
import app.extractor.core.worker.BackupWorker;

import cn.landelin.appextractor.entry.ApkFileEntry;
import cn.landelin.appextractor.entry.BackUpProgress;

import java.util.ArrayList;
import java.util.List;

public class ApkFileViewModel extends ViewModel implements BackupListener2<ApkFileEntry>, BackupListener<ApkFileEntry> {
    public BackupWorker<ApkFileEntry> worker;
    public MutableLiveData<List<ApkFileEntry>> listData;
    public MutableLiveData<Boolean> runningData = new MutableLiveData<>();
    public MutableLiveData<BackUpProgress<ApkFileEntry>> progressData;

    @Override
    public void onStopped(int stopCode) {
        runningData.postValue(false);
    }

    @Override
    public void onProgress(int current, int total, String text) {
        // Kind 1 marks an in-progress update carrying counts and text; the result callback below
        // uses kind 2.
        BackUpProgress<ApkFileEntry> progress = new BackUpProgress<>(
                1, current, total, text);
        progressData.postValue(progress);
    }

    @Override
    public void onResult(boolean result, String title, String text, List<ApkFileEntry> success, List<ApkFileEntry> failure) {
        BackUpProgress<ApkFileEntry> progress = new BackUpProgress<>(
                2, result, title, text, success, failure);
        progressData.postValue(progress);
    }

    @Override
    public void onLoaded(List<ApkFileEntry> data) {
        // The list is copied so that later changes to the worker's list do not alter a value
        // observers already hold.
        listData.postValue(new ArrayList<>(data));
    }

    /**
     * Created on first call, and onLoaded posts into this field, so the UI must call this before
     * loading finishes.
     */
    public LiveData<List<ApkFileEntry>> getListData() {
        if (listData == null) {
            this.listData = new MutableLiveData<>();
        }

        return listData;
    }

    /**
     * True from the start of a scan until onStopped posts false.
     */
    public LiveData<Boolean> getRunningState() {
        return runningData;
    }

    /**
     * Only the first call starts a scan, so only it posts running.
     */
    public void startLoading() {
        if (worker == null) {
            worker = new BackupWorker<>(new ApkFileLoader(null));
            runningData.postValue(true);
        }
        worker.load(this);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (worker != null) {
            worker.release();
        }
    }

    /**
     * A static helper that takes the view model explicitly; the fresh ApkFileLoader replaces the
     * worker's previous one.
     */
    public static void beginTask(ApkFileViewModel viewModel) {
        if (viewModel.worker == null)
            return;

        viewModel.runningData.postValue(true);

        viewModel.worker.reload(new ApkFileLoader(null));
    }
}
