/*
 * Home screen whose buttons each open one feature screen after logging an analytics event, with a
 * rate-us button that shows a prompt instead. onCreate inflates the binding, points all six
 * buttons at this activity's onClick, then sets the content and shows a banner ad.
 */
package cn.landelin.appextractor.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.extract.common.databinding.MainBinding;

import cn.landelin.appextractor.R;
import cn.landelin.appextractor.main.BaseMainActivity;

import lib.rating.review.core.prompt.ui.RateUsHelper;

public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    public MainBinding binding;

    /**
     * All six buttons share the one onClick below, which tells them apart by view id.
     */
    public final void initViews() {
        binding.apkExtract.setOnClickListener(this);
        binding.batchApkExtract.setOnClickListener(this);
        binding.apkClear.setOnClickListener(this);
        binding.apkList.setOnClickListener(this);
        binding.systemApkExtract.setOnClickListener(this);
        binding.rateUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apk_extract) {
            // Each feature branch logs its own event name before starting its screen; the rate
            // branch logs none.
            onEvent("um_event_click_apk_extract");
            // 应用提取
            startActivity(new Intent(this, UserAppActivity.class));
        } else if (v.getId() == R.id.batch_apk_extract) {
            onEvent("um_event_click_batch_extract");
            //批量提取
            startActivity(new Intent(this, BatchUserAppActivity.class));
        } else if (v.getId() == R.id.apk_clear) {
            onEvent("um_event_click_clear_app");
            // 应用卸载
            startActivity(new Intent(this, UserAppClearActivity.class));
        } else if (v.getId() == R.id.apk_list) {
            onEvent("um_event_click_apk_scan");
            // 扫描APK
            startActivity(new Intent(this, ApkFileActivity.class));
        } else if (v.getId() == R.id.system_apk_extract) {
            onEvent("um_event_click_system_app");
            // 系统应用
            startActivity(new Intent(this, SystemAppListActivity.class));
        } else if (v.getId() == R.id.rate_us) {
            // 应用评分
            RateUsHelper.show(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainBinding.inflate(getLayoutInflater());
        // Needs the binding set on the line above, since it reads the buttons from it.
        initViews();
        setContentView(binding.getRoot());
        // 广告
        getAdHelper().showBanner("ad_banner_homepage", binding.adContainer);
    }

}
