/*
 * Gives typed access to the main layout: a LinearLayout root with six buttons (apkExtract,
 * batchApkExtract, apkClear, apkList, systemApkExtract, rateUs) and an ad container. inflate
 * builds the tree unattached and bind looks each view up once, so callers set click handlers on
 * fields rather than searching the tree.
 */
package app.extract.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.databinding.ViewBindings;

import cn.landelin.appextractor.R;

/** View binding for layout/main.xml, written as the Android Gradle plugin would generate it. */
public final class MainBinding {

    private final LinearLayout rootView;
    public final Button apkExtract;
    public final Button batchApkExtract;
    public final Button apkClear;
    public final Button apkList;
    public final Button systemApkExtract;
    public final Button rateUs;
    public final FrameLayout adContainer;

    private MainBinding(LinearLayout rootView, Button apkExtract, Button batchApkExtract, Button apkClear, Button apkList, Button systemApkExtract, Button rateUs, FrameLayout adContainer) {
        this.rootView = rootView;
        this.apkExtract = apkExtract;
        this.batchApkExtract = batchApkExtract;
        this.apkClear = apkClear;
        this.apkList = apkList;
        this.systemApkExtract = systemApkExtract;
        this.rateUs = rateUs;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // The inflated tree has no parent until the caller adds getRoot(), for example through
        // setContentView.
        return bind(inflater.inflate(R.layout.main, null, false));
    }

    public static MainBinding bind(View root) {
        // A layout lacking any of these ids makes find throw NullPointerException naming that id,
        // before any field is set.
        return new MainBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.apk_extract),
                ViewBindings.find(root, R.id.batch_apk_extract),
                ViewBindings.find(root, R.id.apk_clear),
                ViewBindings.find(root, R.id.apk_list),
                ViewBindings.find(root, R.id.system_apk_extract),
                ViewBindings.find(root, R.id.rate_us),
                ViewBindings.find(root, R.id.ad_container));
    }
}
