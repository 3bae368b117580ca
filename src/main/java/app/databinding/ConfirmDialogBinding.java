/*
 * Gives typed access to the confirm_dialog layout: a LinearLayout root with two buttons,
 * dialogFirstButton and dialogLastButton, found once by bind and held in final fields for the
 * dialog's code to wire up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.landelin.appextractor.R;

/** View binding for layout/confirm_dialog.xml, written as the Android Gradle plugin would generate it. */
public final class ConfirmDialogBinding {

    private final LinearLayout rootView;
    public final Button dialogFirstButton;
    public final Button dialogLastButton;

    private ConfirmDialogBinding(LinearLayout rootView, Button dialogFirstButton, Button dialogLastButton) {
        this.rootView = rootView;
        this.dialogFirstButton = dialogFirstButton;
        this.dialogLastButton = dialogLastButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.confirm_dialog, null, false));
    }

    public static ConfirmDialogBinding bind(View root) {
        // Neither button is optional: if either id is missing from the layout, find throws before
        // the binding exists.
        return new ConfirmDialogBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.dialogFirstButton),
                ViewBindings.find(root, R.id.dialogLastButton));
    }
}
