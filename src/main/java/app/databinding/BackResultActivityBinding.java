/*
 * Gives typed access to the back_result_activity layout: a back button, description and path
 * texts, a copy button, a RecyclerView and an ad container under a LinearLayout root. bind
 * resolves every view once, so a layout change that drops or renames one of these ids fails at
 * bind time, not when the view is first used.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.landelin.appextractor.R;

/** View binding for layout/back_result_activity.xml, written as the Android Gradle plugin would generate it. */
public final class BackResultActivityBinding {

    private final LinearLayout rootView;
    public final Button backButton;
    public final TextView descriptionText;
    public final TextView pathText;
    public final Button copyButton;
    public final RecyclerView recyclerView;
    public final FrameLayout adContainer;

    private BackResultActivityBinding(LinearLayout rootView, Button backButton, TextView descriptionText, TextView pathText, Button copyButton, RecyclerView recyclerView, FrameLayout adContainer) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.descriptionText = descriptionText;
        this.pathText = pathText;
        this.copyButton = copyButton;
        this.recyclerView = recyclerView;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BackResultActivityBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.back_result_activity, null, false));
    }

    public static BackResultActivityBinding bind(View root) {
        // The root is cast rather than checked, so it must be the layout's top-level LinearLayout;
        // passing some other view can make the cast or a lookup fail.
        return new BackResultActivityBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.back_button),
                ViewBindings.find(root, R.id.description_text),
                ViewBindings.find(root, R.id.path_text),
                ViewBindings.find(root, R.id.copy_button),
                ViewBindings.find(root, R.id.recycler_view),
                ViewBindings.find(root, R.id.ad_container));
    }
}
