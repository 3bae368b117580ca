/*
 * Shows APK file entries from ApkFileViewModel in a vertical RecyclerView and lets the user
 * install an entry through its primary action. onCreate first inflates the binding. setupViews
 * then connects the view model's LiveData to the adapter. Finally it asks for write-storage
 * permission, and the view model only starts loading once that permission is granted. Installing
 * builds a package-archive VIEW intent. On Android 7 and later it uses a FileProvider URI, falling
 * back to a copy in the cache when the original path yields no URI. Older versions use a plain
 * file URI.
 */
package cn.landelin.appextractor.main.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ApkAdapter;
import app.databinding.ApkActivityBinding;
import app.viewmodel.ApkFileViewModel;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.ApkFileEntry;
import cn.landelin.appextractor.util.FileUtils;

import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before setupViews runs, because setupViews reads binding.recyclerView.
     */
    public ApkActivityBinding binding;
    /**
     * Starts empty and only seeds the adapter; the observer in setupViews replaces the shown data
     * through setEntries.
     */
    public List<ApkFileEntry> entries = new ArrayList<>();
    public ApkFileViewModel viewModel;
    public ApkAdapter adapter;

    /**
     * Registered during field initialisation so that registration happens before the activity
     * starts, as the Activity Result API requires; requestStoragePermission launches it.
     */
    public ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            // Only WRITE_EXTERNAL_STORAGE is consulted; a false or missing entry
                            // leaves the list empty and nothing else happens.
                            Boolean res = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (res != null && res) {
                                viewModel.startLoading();
                            }
                        }
                    });

    /**
     * Wraps the single permission in the String[] that the multiple-permissions contract expects;
     * the answer arrives in permissionLauncher's callback.
     */
    public final void requestStoragePermission() {
        final List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String[] permissions = new String[permissionsList.size()];
        permissionsList.toArray(permissions);
        permissionLauncher.launch(permissions);
    }

    public final void setupViews() {
        viewModel = new ViewModelProvider(this).get(ApkFileViewModel.class);
        // The observer is added while still in onCreate, and LiveData only delivers once the
        // activity is started, so adapter is assigned further down before onChanged can use it.
        viewModel.getListData().observe(this, new Observer<List<ApkFileEntry>>() {
            @Override
            public void onChanged(List<ApkFileEntry> apkFileEntries) {
                LogUtils.d(apkFileEntries);
                adapter.setEntries(apkFileEntries);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new ApkAdapter(this, entries);
        // Only the primary action does anything here; the secondary action is left as a no-op.
        adapter.setListener(new ApkAdapter.ApkActionListener() {
            @Override
            public void onPrimaryAction(ApkFileEntry entry) {
                installApk(entry, 1);
            }

            @Override
            public void onSecondaryAction(ApkFileEntry entry) {

            }
        });
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Resolves a URI for entry.apkFileName in up to two attempts and hands it to the system
     * installer with the given request code; if neither attempt yields a URI, the user sees a
     * toast.
     */
    public void installApk(ApkFileEntry entry, int request_code) {
        Uri uri = null;
        // Uses the application context from InitApp for both the FileProvider lookup and the cache
        // directory.
        Context context = InitApp.getContext();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            File file = new File(entry.apkFileName);
            try {
                // The authority must match the provider declared for this app; getUriForFile
                // throws when the file lies outside the provider's configured paths, which is
                // caught here and leaves uri null.
                uri = FileProvider.getUriForFile(context, "cn.landelin.appextractor.FileProvider",
                        file);
            } catch (Exception e) {
                // ignored
            }

            if (uri == null) {
                // raw file failed
                final File intermediate_file =
                        new File(context.getCacheDir().getPath() + "/apk_file/" +
                                "intermediate_install_file.apk");
                // Creates the apk_file folder on first use so the copy has somewhere to go.
                if (!intermediate_file.getParentFile().exists()) {
                    intermediate_file.getParentFile().mkdirs();
                }
                boolean cp_success =
                        FileUtils.copyFile(entry.apkFileName, intermediate_file.getPath());
                // If the copy fails, uri stays null and the toast branch below runs.
                if (cp_success) {
                    uri = FileProvider.getUriForFile(context,
                            "cn.landelin.appextractor.FileProvider",
                            intermediate_file);
                }
            }
            if (uri != null) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the content URI, which it could not open otherwise.
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                // Any failure to start the installer, such as no matching activity, is swallowed
                // without feedback.
                try {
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
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivityForResult(installIntent, request_code);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ApkActivityBinding.inflate(getLayoutInflater());

        setupViews();

        // Permission is requested after the view model exists, because the result callback calls
        // viewModel.startLoading.
        requestStoragePermission();

        setContentView(binding.getRoot());
    }
}
