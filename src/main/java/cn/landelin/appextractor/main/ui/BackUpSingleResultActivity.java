/*
 * Single-app version of the backup result screen. It reads the same success list from the
 * launching intent and shows the count and the backup directory, with a copy-to-clipboard button.
 * It then fills in the name, size and share button from the list's first entry. onCreate calls
 * loadResults before setupViews because setupViews dereferences successList.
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

import app.databinding.BackUpSingleResultActivityBinding;
import app.util.AppUtils;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.entry.AppEntry;
import cn.landelin.appextractor.main.BaseActivity;

import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.List;

public class BackUpSingleResultActivity extends BaseActivity {

    public BackUpSingleResultActivityBinding binding;
    public List<AppEntry> successList;

    /**
     * Expects a serializable List<AppEntry> under this key; a missing extra leaves successList
     * null and setupViews then fails on size().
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

        binding.descriptionText.setText(getString(R.string.backup_result_description,
                successList.size() + ""));

        binding.pathText.setText(AppUtils.getBackupPath());
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label",
                        AppUtils.getBackupPath());
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort(R.string.toast_success_copy);
                trackEvent("um_event_copy_apk_dir");
            }
        });

        // Only the first entry is shown. With an empty list, the name and size stay unset and the
        // share button gets no listener, so tapping it does nothing.
        if (successList.size() > 0) {
            AppEntry entry =
                    successList.get(0);
            // Passes an empty first format argument and the entry's packageName as the second.
            binding.nameText.setText(getString(R.string.name_app, "",
                    entry.packageName));
            binding.sizeText.setText(getString(R.string.apk_size, "",
                    entry.packageSize));

            binding.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The file path is the backup directory joined with the first entry's
                        // packageName, captured by the listener when setupViews runs.
                        String filename = AppUtils.getBackupPath() + "/" + entry.packageName;
                        Uri uri = null;
                        // Android 7 and later shares a content URI from UriUtils, while older
                        // versions use a file URI.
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
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BackUpSingleResultActivityBinding.inflate(getLayoutInflater());

        loadResults();
        setupViews();
        setContentView(binding.getRoot());

        // Uses the same extraction-result banner placement as the multi-app result screen.
        getAdHelper().showBanner("ad_banner_extract_result", binding.adContainer);
    }
}
