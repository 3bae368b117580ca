package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
        return inflate(inflater, null, false);
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmDialogBinding bind(View root) {
        return new ConfirmDialogBinding((LinearLayout) root,
                find(root, R.id.dialogFirstButton),
                find(root, R.id.dialogLastButton));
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
