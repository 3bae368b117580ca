package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
        return inflate(inflater, null, false);
    }

    public static BackResultActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.back_result_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BackResultActivityBinding bind(View root) {
        return new BackResultActivityBinding((LinearLayout) root,
                find(root, R.id.back_button),
                find(root, R.id.description_text),
                find(root, R.id.path_text),
                find(root, R.id.copy_button),
                find(root, R.id.recycler_view),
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
