/*
 * Screen for scanned APK files that shows the list and its count, with a refresh button that spins
 * while the view model is running, select-all, batch delete, batch install, and per-item install
 * and share. onCreate inflates the binding and wires everything in setupListeners. It then asks
 * for storage access through StoragePermissionHelper: a grant starts loading, while a refusal
 * shows a dialog that opens the app's settings page. Batch install is a chain. installNextApk
 * installs the first selected entry with request code 1 and unselects it, and onActivityResult for
 * code 1 deletes the cached copy and calls installNextApk again until nothing is selected.
 */
package cn.landelin.appextractor.main.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ApkAdapter;
import app.backup.StoragePermissionHelper;
import app.databinding.ApkFileActivityBinding;
import app.dialog.ApkFileDialog;
import app.dialog.ConfirmDialogFragment;
import app.viewmodel.ApkFileViewModel;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.ApkFileEntry;
import cn.landelin.appextractor.main.BaseActivity;
import cn.landelin.appextractor.util.FileUtils;

import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApkFileActivity extends BaseActivity {

    public ApkFileActivityBinding binding;
    public List<ApkFileEntry> entries = new ArrayList<>();
    public List<ApkFileEntry> selectedEntries = new ArrayList<>();
    public ApkFileViewModel viewModel;
    public ApkAdapter adapter;
    /**
     * Rotates the refresh button one full turn per second and repeats until the running state
     * turns false.
     */
    public ObjectAnimator refreshAnimator;

    public ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            // Only WRITE_EXTERNAL_STORAGE decides; a false or missing value leaves
                            // loading unstarted.
                            Boolean res = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (res != null && res) {
                                viewModel.startLoading();
                            }
                        }
                    });

    /**
     * Its signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; the package: URI points the settings screen at this app's details page.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * granted must be non-null because the if unboxes it; on refusal the dialog's only button
     * leads to the app settings.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            viewModel.startLoading();
        } else {
            new AlertDialog.Builder(ApkFileActivity.this)
                    .setMessage(R.string.hint_please_open_the_storage_permission)
                    .setPositiveButton(android.R.string.yes, this::openAppSettings)
                    .create()
                    .show();
        }
    }

    /**
     * Deletes each file and flags the entry isDelete only if the delete succeeded. It then strips
     * every flagged entry from the adapter's list and refreshes. For example, if three are
     * selected and two deletes succeed, two rows vanish and the failed one stays, still selected.
     */
    public void deleteEntries(List<ApkFileEntry> entries) {
        for (ApkFileEntry entry : entries) {
            if (new File(entry.apkFileName).delete()) {
                entry.isDelete = true;
                LogUtils.d("success");
            } else {
                LogUtils.d("error");
            }
        }
        List<ApkFileEntry> ds = adapter.getEntries();
        // Removal goes through the iterator, because removing from the list inside a for-each
        // would throw ConcurrentModificationException.
        Iterator<ApkFileEntry> iter = ds.iterator();
        while (iter.hasNext()) {
            ApkFileEntry entry = iter.next();
            if (entry.isDelete) {
                iter.remove();
            }
        }
        adapter.setEntries(ds);
        trackEvent("um_event_clear_apk");
        // The dialog appears after every call, including one where all deletes failed.
        new ApkFileDialog().show(getSupportFragmentManager(), "AlertDialog");
    }

    public final void checkPermission() {
        StoragePermissionHelper helper = new StoragePermissionHelper(this);
        // The helper's callback result is routed to onPermissionResult, which decides between
        // loading and the settings dialog.
        helper.requestStoragePermission((granted) -> {
            onPermissionResult(granted);
        });
    }

    public final void setupListeners() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be assigned here before checkPermission runs in onCreate, since a grant calls
        // viewModel.startLoading.
        viewModel = new ViewModelProvider(this).get(ApkFileViewModel.class);
        viewModel.getListData().observe(this, new Observer<List<ApkFileEntry>>() {
            @Override
            public void onChanged(List<ApkFileEntry> apkFileEntries) {
                LogUtils.d(apkFileEntries);
                adapter.setEntries(apkFileEntries);
                // The count is passed to the format string as text, built from the size of the
                // delivered list.
                binding.countText.setText(getString(R.string.apk_file_detected_count,
                        apkFileEntries.size() + ""));
            }
        });

        refreshAnimator = ObjectAnimator.ofFloat(binding.refreshButton, "rotation", 0f, 360f);
        refreshAnimator.setDuration(1000);
        refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // true starts the spin and false pauses it, which freezes the button at its current angle;
        // a null value would fail when unboxed.
        viewModel.getRunningState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean running) {
                if (running) {
                    refreshAnimator.start();
                } else {
                    refreshAnimator.pause();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new ApkAdapter(this, entries);
        adapter.setListener(new ApkAdapter.ApkActionListener() {
            @Override
            public void onPrimaryAction(ApkFileEntry entry) {
                trackEvent("um_event_install_app");
                // Request code 2 is ignored by onActivityResult, so a single install from a row
                // does not trigger the batch chain.
                installApk(entry, 2);
            }

            @Override
            public void onSecondaryAction(ApkFileEntry entry) {
                // Android 7 and later gets a content URI from UriUtils, while older versions get a
                // file URI; any exception, including having no share target, ends in the failure
                // toast.
                try {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = UriUtils.file2Uri(new File(entry.apkFileName));
                    } else {
                        uri = Uri.fromFile(new File(entry.apkFileName));
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The wildcard type lets any receiving app that accepts streams appear in the
                    // chooser.
                    share.setType("*/*");
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, getString(R.string.share_apk)));
                    trackEvent("um_event_share_from_apk_scan");
                } catch (Exception e) {
                    ToastUtils.showShort(R.string.toast_failed_to_share_apk);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);

        binding.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every entry is already selected, this clears all of them; otherwise it
                // selects all. For example, with 3 entries and 2 selected, all_selected ends false
                // and all 3 become selected.
                List<ApkFileEntry> entries = adapter.getEntries();
                boolean all_selected = true;
                for (ApkFileEntry entry : entries) {
                    if (!entry.selected) {
                        all_selected = false;
                    }
                }
                for (ApkFileEntry entry : entries) {
                    entry.selected = !all_selected;
                }
                adapter.setEntries(entries);
            }
        });

        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is captured at click time, and that snapshot is what deleteEntries
                // receives once the user confirms.
                final List<ApkFileEntry> selected = adapter.getSelected();
                if (selected.size() == 0) {
                    ToastUtils.showShort(R.string.toast_do_not_select_app_to_delete);
                    return;
                }

                ConfirmDialogFragment fragment = new ConfirmDialogFragment(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteEntries(selected);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                fragment.show(getSupportFragmentManager(), "confirmDialog");
            }
        });

        binding.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ApkFileEntry> selected = adapter.getSelected();

                if (selected.size() == 0) {
                    ToastUtils.showShort(R.string.toast_do_not_select_app_to_install);
                } else {
                    // Starts the batch chain; later steps are driven by onActivityResult.
                    installNextApk();
                }
            }
        });

        binding.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers the view model's task through its static entry point; the running-state
                // observer above drives the spinner.
                ApkFileViewModel.beginTask(viewModel);
            }
        });
    }

    /**
     * Same two-step URI resolution as the per-row path. A failed provider lookup falls back to a
     * copy in the fixed cache file, and if neither yields a URI the user gets a toast and no
     * result comes back.
     */
    public void installApk(ApkFileEntry entry, int request_code) {
        Uri uri = null;
        Context context = InitApp.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(entry.apkFileName);
            try {
                uri = FileProvider.getUriForFile(context, "cn.landelin.appextractor.FileProvider",
                        file);
            } catch (Exception e) {
                // ignored
            }

            // The fixed cache path used here is the same one onActivityResult deletes after each
            // batch step.
            if (uri == null) {
                // raw file failed
                final File intermediate_file =
                        new File(context.getCacheDir().getPath() + "/apk_file/" +
                                "intermediate_install_file.apk");
                if (!intermediate_file.getParentFile().exists()) {
                    intermediate_file.getParentFile().mkdirs();
                }
                boolean cp_success =
                        FileUtils.copyFile(entry.apkFileName, intermediate_file.getPath());
                if (cp_success) {
                    uri = FileProvider.getUriForFile(context,
                            "cn.landelin.appextractor.FileProvider",
                            intermediate_file);
                }
            }
            if (uri != null) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                try {
                    // If starting fails, or the toast branch runs, no result returns for code 1,
                    // so a running batch stops with the remaining entries still selected.
                    startActivityForResult(installIntent, request_code);
                } catch (Exception e) {
                    // ignored
                }
            } else {
                ToastUtils.showShort(R.string.hint_exceptional_processing);
            }
        } else {
            Uri fileUri = Uri.fromFile(new File(entry.apkFileName));
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            try {
                startActivityForResult(installIntent, request_code);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Processes one batch step. With A, B and C selected, it installs A and unselects it, then the
     * code-1 result installs B, and so on. A null from getFirstSelected ends the chain.
     */
    public void installNextApk() {
        ApkFileEntry entry = adapter.getFirstSelected();
        if (entry == null) {
            return;
        }
        installApk(entry, 1);
        // Unselecting is what advances the chain; without it, each result would pick the same
        // entry again.
        entry.selected = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This fires for any result code, so cancelling one installer still moves on to the next
        // selected APK.
        if (requestCode == 1) {
            // Batch install: clean up the copied file and continue with the next selected APK
            final File intermediate_file =
                    new File(getCacheDir().getPath() + "/apk_file/" +
                            "intermediate_install_file.apk");
            // Deletes the shared cache copy whether or not this step used it; entries installed
            // from their original path leave no copy to remove.
            if (intermediate_file.exists()) {
                intermediate_file.delete();
            }
            installNextApk();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ApkFileActivityBinding.inflate(getLayoutInflater());

        // setupListeners must run before checkPermission so that viewModel and adapter exist when
        // the permission result arrives.
        setupListeners();
        checkPermission();
        setContentView(binding.getRoot());

        // The banner is placed into adContainer after the content view is set, using the placement
        // key for this screen.
        getAdHelper().showBanner("ad_banner_app_list", binding.adContainer);
    }
}
