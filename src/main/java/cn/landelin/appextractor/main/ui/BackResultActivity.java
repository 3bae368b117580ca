/*
 * Shows a backup's outcome from the list of successfully extracted apps passed in the launching
 * intent. It displays the count and the backup directory, offers a button that copies that path to
 * the clipboard, and lists the entries, where tapping one shares the matching file. onCreate calls
 * loadResults before setupViews, because setupViews reads successList's size and hands the list to
 * the adapter.
 */
package cn.landelin.appextractor.main.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BackResultAdapter;
import app.databinding.BackResultActivityBinding;
import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.AppEntry;
import cn.landelin.appextractor.main.BaseActivity;

import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.List;

public class BackResultActivity extends BaseActivity {

    /**
     * Used as the log tag when sharing fails.
     */
    public static final String TAG = BackResultActivity.class.getSimpleName();
    public BackResultActivityBinding binding;
    public List<AppEntry> successList;
    public BackResultAdapter adapter;

    /**
     * The launcher must supply a serializable List<AppEntry> under this key; without it,
     * successList is null and setupViews fails on size().
     */
    public final void loadResults() {
        successList =
                (List<AppEntry>) getIntent().getSerializableExtra("EXTRA_BACKUP_RESULT_SUCCESS_LIST");
    }

    public final void setupViews() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The number of successful entries is passed to the format string as text.
        binding.descriptionText.setText(getString(R.string.backup_result_description,
                successList.size() + ""));

        binding.pathText.setText(AppUtils.getBackupPath());
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same backup path that pathText shows, under a fixed clip label.
                ClipData mClipData = ClipData.newPlainText("Label",
                        AppUtils.getBackupPath());
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort(R.string.toast_success_copy);
                trackEvent("um_event_copy_apk_dir");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new BackResultAdapter(this, successList);
        adapter.setListener(new BackResultAdapter.AppClickListener() {
            @Override
            public void onPackageClick(String packageName) {
                try {
                    // The file to share is the backup directory joined with the value the adapter
                    // reports; for example, a directory /b and the value x.apk give /b/x.apk.
                    String filename = AppUtils.getBackupPath() + "/" + packageName;

                    Uri uri = null;
                    // Android 7 and later needs a content URI, produced by UriUtils, while older
                    // versions accept a file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = UriUtils.file2Uri(new File(filename));
                    } else {
                        uri = Uri.fromFile(new File(filename));
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("*/*");
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, getString(R.string.share_apk)));
                    trackEvent("um_event_share_from_apk_extract");
                } catch (Exception e) {
                    ToastUtils.showShort(R.string.toast_failed_to_share_apk);
                    LogUtils.e(TAG, e);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BackResultActivityBinding.inflate(getLayoutInflater());

        loadResults();
        setupViews();
        setContentView(binding.getRoot());

        // Shows the banner for the extraction-result placement inside adContainer.
        getAdHelper().showBanner("ad_banner_extract_result", binding.adContainer);
    }
}
