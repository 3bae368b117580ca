/*
 * Copies the APK of each given entry into the backup folder on a background thread and reports
 * progress and a final result to a listener. doInBackground first checks storage and the folder.
 * It then walks the entries in order and calls backUpIfNeeded, which skips an entry whose copy
 * already has the same length and otherwise calls backupApp. Each entry ends up in backedUp or
 * skipped, and its flags are updated. onPostExecute turns the result code into a title and a
 * message and hands both lists to the listener once.
 */
package app.backup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import app.listener.BackupListener;
import app.util.AppUtils;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.EntryBase;
import cn.landelin.appextractor.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupTask<T extends EntryBase> extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Receives the progress calls and one finish call, and is set to null after onFinished so that
     * a second finish call cannot reach it.
     */
    public BackupListener<T> listener;

	/**
	 * result codes and progress update mode
	 */
	public final int RESULT_NO_STORAGE = 1;
	/**
	 * PROGRESS_UPDATE has the same value 1 as RESULT_NO_STORAGE, but it is only compared with the
	 * first progress value, never with a result code.
	 */
	public final int PROGRESS_UPDATE = 1;
	public final int RESULT_DIR_ERROR = 2;
	public final int RESULT_CANCELLED = 3;
	public final int RESULT_DONE = 4;

    public List<T> entries = null;
    /**
     * Filled during doInBackground and passed to the listener in onFinished; onPreExecute clears
     * both lists so they start empty.
     */
    public List<T> backedUp = new ArrayList<>();
    public List<T> skipped = new ArrayList<>();

    public Context context;

	/**
	 * Counts entries whose backup returned true; onPostExecute compares it with entries.size() to
	 * choose between the all-done message and the errors message.
	 */
	public int backupCount = 0;
	/**
	 * Set on the background thread before each publishProgress and read in onProgressUpdate as the
	 * label passed to the listener.
	 */
	public String currentLabel = "";

    /**
     * Checked at the start of each loop pass, so an entry whose copy has already begun finishes
     * before the task stops.
     */
    public boolean cancelled = false;

    public BackupTask(List<T> entries, BackupListener<T> listener) {
        this.entries = entries;
        this.listener = listener;
        this.context = InitApp.getContext();
    }

    /**
     * Copies the APK unless a copy of the same byte length already exists.
     * Returns false if copying fails or throws IOException.
     */
    public boolean backUpIfNeeded(T baseEntry) {
        try {
            File baseDir = new File(AppUtils.getBackupPath());
            File sourceApk = new File(baseEntry.info.sourceDir);
            // Uses the same getNameFormated name that backupApp writes, so the check compares
            // against the file an earlier run produced.
            File copyApk = new File(baseDir.toString() + "/" + baseEntry.getNameFormated(context));
            if (copyApk.exists()) {
                try {
                    // An equal byte length counts as already backed up. For example, a
                    // 5,242,880-byte copy of a 5,242,880-byte APK returns true without copying;
                    // the contents are not compared.
                    if (copyApk.length() == sourceApk.length()) {
                        return true;
                    }
                } catch (Exception e) {
                    // size not readable, copy again
                }
            }

            return backupApp(baseEntry, baseDir.toString());
        } catch (IOException e) {
            return false;
        }
    }

    public boolean backupApp(T baseEntry, String backupPath) throws IOException {
        String sourcePath = baseEntry.info.sourceDir;
        String targetPath = backupPath + "/" + baseEntry.getNameFormated(context);
        File f = new File(backupPath);
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();

        if (!f.exists())
            f.createNewFile();

        // A source path containing the text app-private is not copied, so the method returns false
        // and the entry ends up in skipped.
        if (!baseEntry.info.sourceDir.contains("app-private"))
            return FileUtils.copyFile(sourcePath, targetPath);

        return false;
    }

	@Override
	public Integer doInBackground(Integer... params) {
		// Checked first, so no folder is created when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return RESULT_NO_STORAGE;

		File backupDir = new File(AppUtils.getBackupPath());
		if (!backupDir.exists()) {
			if (!backupDir.mkdirs())
				return RESULT_DIR_ERROR;
		}

        // size is read once for the final progress report, while the loop reads entries.size()
        // again on each pass.
        int size = this.entries.size();
        for (int i = 0; i < this.entries.size(); i++) {
            T baseEntry = this.entries.get(i);
            if (this.cancelled)
                return RESULT_CANCELLED;

            this.currentLabel = baseEntry.label;

            // Sent before each copy starts, so with 3 entries the listener sees 1/3, 2/3 and 3/3,
            // then 3/3 again after the loop.
            this.publishProgress(
                    PROGRESS_UPDATE,
                    i + 1,
                    this.entries.size()
            );
            // On success the entry is marked backuped; on failure it is deselected and recorded in
            // skipped.
            if (backUpIfNeeded(baseEntry)) {
                this.backupCount++;
                this.backedUp.add(baseEntry);
                baseEntry.backuped = true;
            } else {
                this.skipped.add(baseEntry);
                baseEntry.selected = false;
            }
        }

        this.publishProgress(PROGRESS_UPDATE, size, size);

		return RESULT_DONE;
	}

	@Override
	public void onPostExecute(Integer result) {
		super.onPostExecute(result);

		boolean done = true;
		String toastMessage = "";
		String dialogTitle = context.getString(R.string.result_done_title);

		// RESULT_CANCELLED and RESULT_DONE keep done true, while the storage, folder and unknown
		// codes set it to false and use the error title.
		switch(result.intValue()) {
		case RESULT_NO_STORAGE:
			done = false;
			dialogTitle = context.getString(R.string.error_title);
			toastMessage = context.getString(R.string.error_copy_no_storage);
			break;
		case RESULT_DIR_ERROR:
			done = false;
			dialogTitle = context.getString(R.string.error_title);
			toastMessage = context.getString(R.string.error_copy_dir);
			break;
		case RESULT_CANCELLED:
			toastMessage = context.getString(R.string.error_copy_canceled, backupCount, AppUtils.getBackupPath());
			break;
		case RESULT_DONE:
            // For example, 5 entries with 4 copied give the errors message with a count of 4; only
            // a full count gives the done message.
            if (backupCount == this.entries.size())
                toastMessage = context.getString(R.string.result_backup_done, backupCount, AppUtils.getBackupPath());
            else
                toastMessage = context.getString(R.string.result_copy_errors, backupCount, AppUtils.getBackupPath());
			break;
		default:
			done = false;
			dialogTitle = context.getString(R.string.error_title);
			toastMessage = context.getString(R.string.error_copy_dir);
		}

        if (this.listener != null) {
            this.listener.onFinished(done, dialogTitle, toastMessage, backedUp, skipped);
            this.listener = null;
        }
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        // Only the PROGRESS_UPDATE form is forwarded; values[1] is the 1-based position and
        // values[2] is the total.
        if (values[0].intValue() == PROGRESS_UPDATE) {
            if (this.listener != null) {
                this.listener.onProgress(values[1], values[2], currentLabel);
            }
        }
	}

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        backedUp.clear();
        skipped.clear();
    }
}
