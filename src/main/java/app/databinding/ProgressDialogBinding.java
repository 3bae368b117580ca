/*
 * Gives typed access to the progress_dialog layout: a LinearLayout root holding a loading image
 * and a progress text, found once so a caller can update the text as work advances without
 * repeated lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landelin.appextractor.R;

/** View binding for layout/progress_dialog.xml, written as the Android Gradle plugin would generate it. */
public final class ProgressDialogBinding {

    private final LinearLayout rootView;
    public final ImageView loadingImage;
    public final TextView progressText;

    private ProgressDialogBinding(LinearLayout rootView, ImageView loadingImage, TextView progressText) {
        this.rootView = rootView;
        this.loadingImage = loadingImage;
        this.progressText = progressText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressDialogBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so its root must be handed to a dialog or
        // container before it shows.
        return bind(inflater.inflate(R.layout.progress_dialog, null, false));
    }

    public static ProgressDialogBinding bind(View root) {
        return new ProgressDialogBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.loading_image),
                ViewBindings.find(root, R.id.progress_text));
    }
}
