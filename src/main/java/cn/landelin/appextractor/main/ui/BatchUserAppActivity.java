/*
 * Shows the apps loaded by UserAppViewModel, lets the user search and tick them, and extracts the
 * ticked ones in one run. onCreate sets up the ViewModel and its observers, then wires the views,
 * then asks for the list, which reaches the adapter only through the list observer. Pressing
 * extract stores the selection in pendingApps and requests storage write permission. Only when
 * that is granted does startExtraction show a dialog tagged "ProgressDialog" and hand pendingApps
 * to the ViewModel. Progress updates then set the dialog's percentage, dismiss it at state 2, and
 * on success open a result screen listing the extracted apps.
 */
package cn.landelin.appextractor.main.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ProgressDialogFragment;
import app.util.AppUtils;
import app.viewmodel.UserAppViewModel;

import app.extract.common.databinding.BatchUserAppBinding;
import app.ui.adapter.UserAppAdapter;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.entry.AppEntry;
import cn.landelin.appextractor.entry.BackUpProgress;
import cn.landelin.appextractor.entry.UserAppEntry;
import cn.landelin.appextractor.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量应用提取
 */
public class BatchUserAppActivity extends BaseActivity {

    /**
     * Set first in onCreate; initViews and both observers read views from it, so nothing may touch
     * it before inflation.
     */
    public BatchUserAppBinding binding;

    public UserAppAdapter adapter;

    public UserAppViewModel viewModel;

    /**
     * Starts empty and is given to the adapter at construction; real contents arrive later through
     * adapter.setEntries in the list observer.
     */
    public List<UserAppEntry> apps = new ArrayList<>();

    /**
     * Holds the selection across the permission request, because the grant callback calls
     * startExtraction with no arguments and it reads the apps from here.
     */
    public List<UserAppEntry> pendingApps = new ArrayList<>();

    /**
     * Null until startExtraction creates it or the progress observer finds a restored dialog by
     * its tag.
     */
    public ProgressDialogFragment progressDialog;

    /**
     * 权限请求
     */
    public ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // The result map is keyed by permission name; a missing key gives null, so
                    // both null and false leave extraction unstarted.
                    Boolean write = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (write != null && write) {
                        startExtraction();
                    }
                }
            });

    /**
     * 批量提取开始
     */
    public final void startExtraction() {
        // 开启进度框
        progressDialog = new ProgressDialogFragment(this);
        // This tag must match the one passed to findFragmentByTag in the progress observer, or a
        // recreated screen cannot find its dialog.
        progressDialog.show(getSupportFragmentManager(), "ProgressDialog");

        // 通知ViewModel批量提取
        viewModel.backupItems(pendingApps);
    }

    /**
     * 应用列表数据加载
     */
    public final void loadData() {
        // Nothing comes back from this call; the list is shown only through the getListData
        // observer, which observeViewModel registers before this runs.
        viewModel.startLoading();
    }

    /**
     * 初始化views
     */
    public final void initViews() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // APP列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.appList.setLayoutManager(layoutManager);
        adapter = new UserAppAdapter(this, apps);
        binding.appList.setAdapter(adapter);
        // 全选
        binding.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UserAppEntry> items = adapter.getEntries();
                // Clears every tick if all are ticked, otherwise ticks all; e.g. 3 entries with 2
                // ticked gives allSelected false, so all 3 become ticked, and a second click
                // unticks all 3. An empty list leaves nothing to change.
                boolean allSelected = true;
                for (UserAppEntry item : items) {
                    if (!item.selected) {
                        allSelected = false;
                    }
                }
                for (UserAppEntry item : items) {
                    item.selected = !allSelected;
                }
                // The flags were changed on the entries in place, and the same list is handed back
                // so the adapter shows the new state.
                adapter.setEntries(items);
            }
        });
        // 开始提取
        binding.extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UserAppEntry> selectedItems = adapter.getSelected();
                // 什么也没有选中
                if (selectedItems.size() == 0) {
                    return;
                }
                // Saved before the request is launched, since the grant arrives later in a
                // separate callback.
                pendingApps = selectedItems;
                List<String> permissionList = new ArrayList<>();
                // 申请存储权限
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 转权限数组
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                // Only the storage write permission is asked for; a grant runs startExtraction, a
                // denial does nothing.
                permissionLauncher.launch(permissions);
            }
        });
        // 搜索按钮
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = binding.searchInput.getText().toString();
                // The button and the text watcher both filter on the trimmed text, so "  chat "
                // and "chat" give the same result.
                viewModel.filterList(key.trim());
            }
        });
        // 搜索框文本
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Runs on every edit, so the list filters while typing and the search button
                // repeats the current query.
                viewModel.filterList(key.trim());
            }
        });
    }

    /**
     * 观察ViewModel
     */
    public final void observeViewModel() {
        // Must exist before initViews runs, because its click and text listeners call filterList
        // on it.
        viewModel = new ViewModelProvider(this).get(UserAppViewModel.class);

        // 列表数据
        viewModel.getListData().observe(this, new Observer<List<UserAppEntry>>() {
            @Override
            public void onChanged(List<UserAppEntry> items) {
                // A null list is ignored, so the adapter keeps its previous entries.
                if (items == null) {
                    return;
                }
                adapter.setEntries(items);
            }
        });

        // 进度
        viewModel.getProgressData().observe(this, new Observer<BackUpProgress<UserAppEntry>>() {
            @Override
            public void onChanged(BackUpProgress<UserAppEntry> progress) {
                // A recreated screen reaches the dialog that was restored with it; with no dialog
                // shown, the progress is a finished run's, already handled before the screen was
                // recreated.
                if (progressDialog == null) {
                    progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("ProgressDialog");
                }
                if (progress == null || progressDialog == null) {
                    return;
                }
                int max = progress.max;
                int cur = progress.cur;
                // 避免除0
                if (max != 0) {
                    // cur 3 of max 8 gives 0.375 * 100 = 37.5, which the int cast truncates to 37,
                    // shown as "37 %".
                    progressDialog.setProgressText((int) ((float) cur / max * 100) + " %");
                }

                // 备份结束
                if (progress.state == 2) {
                    // Only state 2 closes the dialog; any other state just updates the text.
                    progressDialog.dismiss();
                }

                // 存在备份成功项才启动结果页面
                if (progress.success) {
                    // 统计
                    onEvent("um_event_batch_extract");

                    // Checked apart from the state, so a single update can both dismiss the dialog
                    // and open this result screen.
                    Intent intent = new Intent(BatchUserAppActivity.this, BackResultActivity.class);
                    intent.putExtra("EXTRA_BACKUP_RESULT_TITLE", progress.resultTitle);
                    intent.putExtra("EXTRA_BACKUP_RESULT_INFO", progress.resultInfo);
                    ArrayList<AppEntry> successApps = new ArrayList<>();
                    // A null successList still sends an empty list under the extra key.
                    if (progress.successList != null) {
                        for (UserAppEntry appInfo : progress.successList) {
                            // Each extracted app is reduced to its formatted name and its size as
                            // text before being put into the intent.
                            successApps.add(new AppEntry(appInfo.getNameFormated(InitApp.getContext()), AppUtils.formatSize(appInfo.size)));
                        }
                    }
                    intent.putExtra("EXTRA_BACKUP_RESULT_SUCCESS_LIST", successApps);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BatchUserAppBinding.inflate(getLayoutInflater());
        // Observers are registered before initViews creates the adapter; this holds because
        // LiveData delivers to an observer only once the screen is started, after onCreate
        // returns.
        observeViewModel();
        initViews();
        // Needs the ViewModel created by observeViewModel above.
        loadData();
        setContentView(binding.getRoot());
        // 广告
        getAdHelper().showBanner("ad_banner_app_list", binding.adContainer);
    }

}
