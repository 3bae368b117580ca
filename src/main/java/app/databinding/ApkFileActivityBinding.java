package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.landelin.appextractor.R;

/** View binding for layout/apk_file_activity.xml, written as the Android Gradle plugin would generate it. */
public final class ApkFileActivityBinding {

    private final LinearLayout rootView;
    public final Button backButton;
    public final TextView countText;
    public final ImageView refreshButton;
    public final RecyclerView recyclerView;
    public final Button selectAllButton;
    public final Button deleteButton;
    public final Button installButton;
    public final FrameLayout adContainer;

    private ApkFileActivityBinding(LinearLayout rootView, Button backButton, TextView countText, ImageView refreshButton, RecyclerView recyclerView, Button selectAllButton, Button deleteButton, Button installButton, FrameLayout adContainer) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.countText = countText;
        this.refreshButton = refreshButton;
        this.recyclerView = recyclerView;
        this.selectAllButton = selectAllButton;
        this.deleteButton = deleteButton;
        this.installButton = installButton;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ApkFileActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ApkFileActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.apk_file_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApkFileActivityBinding bind(View root) {
        return new ApkFileActivityBinding((LinearLayout) root,
                find(root, R.id.back_button),
                find(root, R.id.count_text),
                find(root, R.id.refresh_button),
                find(root, R.id.recycler_view),
                find(root, R.id.select_all_button),
                find(root, R.id.delete_button),
                find(root, R.id.install_button),
                find(root, R.id.ad_container));
    }

    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return view;
    }
}
