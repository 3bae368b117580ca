/*
 * Gives typed access to the back_up_single_result_activity layout, which shows one backup's
 * outcome: description, path, name and size texts, copy and share buttons, a back button and an ad
 * container in a LinearLayout root. inflate creates the tree without attaching it, and bind looks
 * up each view by id once, keeping it in a final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landelin.appextractor.R;

/** View binding for layout/back_up_single_result_activity.xml, written as the Android Gradle plugin would generate it. */
public final class BackUpSingleResultActivityBinding {

    private final LinearLayout rootView;
    public final Button backButton;
    public final TextView descriptionText;
    public final TextView pathText;
    public final Button copyButton;
    public final TextView nameText;
    public final TextView sizeText;
    public final Button shareButton;
    public final FrameLayout adContainer;

    private BackUpSingleResultActivityBinding(LinearLayout rootView, Button backButton, TextView descriptionText, TextView pathText, Button copyButton, TextView nameText, TextView sizeText, Button shareButton, FrameLayout adContainer) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.descriptionText = descriptionText;
        this.pathText = pathText;
        this.copyButton = copyButton;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.shareButton = shareButton;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BackUpSingleResultActivityBinding inflate(LayoutInflater inflater) {
        // attachToRoot is false and no parent is given, so the returned binding's root is free to
        // be set as content or added to a container.
        return bind(inflater.inflate(R.layout.back_up_single_result_activity, null, false));
    }

    public static BackUpSingleResultActivityBinding bind(View root) {
        // Each find call throws NullPointerException with the resource name when its id is
        // missing, so all eight views are non-null once this returns.
        return new BackUpSingleResultActivityBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.back_button),
                ViewBindings.find(root, R.id.description_text),
                ViewBindings.find(root, R.id.path_text),
                ViewBindings.find(root, R.id.copy_button),
                ViewBindings.find(root, R.id.name_text),
                ViewBindings.find(root, R.id.size_text),
                ViewBindings.find(root, R.id.share_button),
                ViewBindings.find(root, R.id.ad_container));
    }
}
