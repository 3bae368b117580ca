/*
 * Shows the apps loaded by UserAppViewModel with search, and extracts one app when its row is
 * tapped. A tap stores the entry in selectedApp and requests storage write permission. On grant,
 * startExtraction shows a dialog tagged "ProgressDialog" and passes that app to the ViewModel as a
 * one-item list. Progress updates set the dialog's percentage and dismiss it at state 2. On
 * success they open a single-result screen with the extracted app's name and size. onCreate
 * creates the ViewModel before the views, since their listeners call it.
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

import app.extract.common.databinding.UserAppBinding;
import app.ui.adapter.ModeAppAdapter;

import cn.landelin.appextractor.InitApp;
import cn.landelin.appextractor.entry.AppEntry;
import cn.landelin.appextractor.entry.BackUpProgress;
import cn.landelin.appextractor.entry.UserAppEntry;
import cn.landelin.appextractor.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户应用提取
 */
public class UserAppActivity extends BaseActivity {

    public UserAppBinding binding;

    public UserAppViewModel viewModel;

    public ModeAppAdapter adapter;

    public List<UserAppEntry> apps = new ArrayList<>();

    /**
     * The last tapped entry, read by startExtraction once the permission result arrives; null
     * until a row is tapped.
     */
    public UserAppEntry selectedApp;

    public ProgressDialogFragment progressDialog;

    /**
     * 权限请求
     */
    public ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // A missing key gives null, so null and false both leave extraction unstarted.
                    Boolean write = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (write != null && write) {
                        startExtraction();
                    }
                }
            });

    /**
     * 提取开始
     */
    public final void startExtraction() {
        // 开启进度框
        progressDialog = new ProgressDialogFragment(this);
        // The tag must match the one in findFragmentByTag in the progress observer, so a recreated
        // screen can find this dialog again.
        progressDialog.show(getSupportFragmentManager(), "ProgressDialog");

        // 通知ViewModel提取
        List<UserAppEntry> items = new ArrayList<>();
        // backupItems takes a list, so the one chosen app is wrapped in a single-item list.
        items.add(selectedApp);
        viewModel.backupItems(items);
    }

    /**
     * 应用列表数据加载
     */
    public final void loadData() {
        // Nothing is returned; the list reaches the adapter only through the getListData observer
        // registered earlier.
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
        // The adapter starts with the empty apps list, which setEntries later replaces.
        adapter = new ModeAppAdapter(this, 1, apps);
        adapter.setListener(new ModeAppAdapter.ModeAppClickListener() {
            @Override
            public void onEntryClick(UserAppEntry app) {
                // 选择APP
                selectedApp = app;
                List<String> permissionList = new ArrayList<>();
                // 申请存储权限
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 转权限数组
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                // The grant callback extracts whatever selectedApp holds at that moment, so a
                // second tap before the result replaces the app.
                permissionLauncher.launch(permissions);
            }
        });
        binding.appList.setAdapter(adapter);
        // 搜索按钮
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = binding.searchInput.getText().toString();
                // Trimmed, so surrounding spaces do not change the filter.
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
                // Fires on every edit, so the list filters while typing and the search button
                // repeats the same query.
                viewModel.filterList(key.trim());
            }
        });
    }

    /**
     * 观察ViewModel
     */
    public final void observeViewModel() {
        // Must exist before initViews, whose search listeners call filterList on it.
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
                // Both checks guard the lines below, which use the dialog and the progress fields.
                if (progress == null || progressDialog == null) {
                    return;
                }
                int max = progress.max;
                int cur = progress.cur;
                // 避免除0
                if (max != 0) {
                    // cur 2 of max 3 gives 66.67, which the int cast truncates to 66, shown as "66
                    // %".
                    progressDialog.setProgressText((int) ((float) cur / max * 100) + " %");
                }

                // 备份结束
                if (progress.state == 2) {
                    // Only state 2 closes the dialog; other states just update the text.
                    progressDialog.dismiss();
                }

                // 存在备份成功项才启动结果页面
                if (progress.success) {
                    // 统计
                    onEvent("um_event_single_extract");

                    // Checked apart from the state, so a single update can both dismiss the dialog
                    // and open this result screen.
                    Intent intent = new Intent(UserAppActivity.this, BackUpSingleResultActivity.class);
                    intent.putExtra("EXTRA_BACKUP_RESULT_TITLE", progress.resultTitle);
                    intent.putExtra("EXTRA_BACKUP_RESULT_INFO", progress.resultInfo);
                    ArrayList<AppEntry> successApps = new ArrayList<>();
                    // A null successList still sends an empty list under the extra key.
                    if (progress.successList != null) {
                        for (UserAppEntry appInfo : progress.successList) {
                            // Each extracted app is reduced to its formatted name and its size as
                            // text.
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
        binding = UserAppBinding.inflate(getLayoutInflater());
        // Registered before initViews creates the adapter; LiveData delivers only once the screen
        // is started, after onCreate returns.
        observeViewModel();
        initViews();
        loadData();
        setContentView(binding.getRoot());
        // 广告
        getAdHelper().showBanner("ad_banner_app_list", binding.adContainer);
    }
}
