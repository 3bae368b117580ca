package cn.landelin.appextractor.main.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.UserAppScanThread;
import app.extract.common.databinding.UserAppBinding;
import app.ui.adapter.ModeAppAdapter;
import app.viewmodel.UserAppViewModel;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.UserAppEntry;
import cn.landelin.appextractor.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用卸载
 */
public class UserAppClearActivity extends BaseActivity {

    public UserAppBinding binding;

    public UserAppViewModel viewModel;

    public ModeAppAdapter adapter;

    public List<UserAppEntry> apps = new ArrayList<>();

    /**
     * When the system's uninstall screen returns, the apps are scanned again, so a removed app
     * leaves the list.
     */
    public ActivityResultLauncher<Intent> uninstallLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    viewModel.worker.reload(new UserAppScanThread(null));
                }
            });

    /**
     * 应用列表数据加载
     */
    public final void loadData() {
        viewModel.startLoading();
    }

    /**
     * 初始化views
     */
    public final void initViews() {
        binding.titleText.setText(R.string.tile_uninstall_apps);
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
        // mode 2: the row's button reads the uninstall label
        adapter = new ModeAppAdapter(this, 2, apps);
        adapter.setListener(new ModeAppAdapter.ModeAppClickListener() {
            @Override
            public void onEntryClick(UserAppEntry app) {
                // 卸载APP
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.info.packageName));
                uninstallLauncher.launch(intent);
            }
        });
        binding.appList.setAdapter(adapter);
        // 搜索按钮
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = binding.searchInput.getText().toString();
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
                viewModel.filterList(s.toString().trim());
            }
        });
    }

    /**
     * 观察ViewModel
     */
    public final void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(UserAppViewModel.class);

        // 列表数据
        viewModel.getListData().observe(this, new Observer<List<UserAppEntry>>() {
            @Override
            public void onChanged(List<UserAppEntry> items) {
                if (items == null) {
                    return;
                }
                adapter.setEntries(items);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = UserAppBinding.inflate(getLayoutInflater());
        observeViewModel();
        initViews();
        loadData();
        setContentView(binding.getRoot());
        // 广告
        getAdHelper().showBanner("ad_banner_app_list", binding.adContainer);
    }
}
