/*
 * Gives typed access to the apk_file_activity layout: a LinearLayout root holding buttons for
 * back, select all, delete and install, a count text, a refresh image, the file list and an ad
 * container. inflate builds the layout with no parent and passes it to bind, which resolves each
 * view once and keeps it in a final field for the screen's lifetime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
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
        // The view is created detached; the caller must add getRoot() to a window or container,
        // such as through setContentView.
        return bind(inflater.inflate(R.layout.apk_file_activity, null, false));
    }

    public static ApkFileActivityBinding bind(View root) {
        // Lookups run in constructor order; the first id absent from the layout throws
        // NullPointerException naming it, and a root that is not a LinearLayout throws
        // ClassCastException.
        return new ApkFileActivityBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.back_button),
                ViewBindings.find(root, R.id.count_text),
                ViewBindings.find(root, R.id.refresh_button),
                ViewBindings.find(root, R.id.recycler_view),
                ViewBindings.find(root, R.id.select_all_button),
                ViewBindings.find(root, R.id.delete_button),
                ViewBindings.find(root, R.id.install_button),
                ViewBindings.find(root, R.id.ad_container));
    }
}
