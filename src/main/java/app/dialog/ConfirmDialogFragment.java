/*
 * Shows a centered confirm dialog built from a view binding and passes its two buttons on to a
 * ConfirmListener: the first button calls cancel and the last calls onConfirm.
 */
package app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.databinding.ConfirmDialogBinding;

import cn.landelin.appextractor.R;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    public ConfirmDialogBinding binding;

    public ConfirmListener listener;

    /**
     * The listener may be null, in which case onClick only dismisses the dialog.
     */
    public ConfirmDialogFragment(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, for either button and even when there is no
        // listener.
        dismiss();
        if (v.getId() == R.id.dialogFirstButton) {
            if (listener != null) {
                listener.cancel();
            }
        } else if (v.getId() == R.id.dialogLastButton) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ConfirmDialogBinding.inflate(getLayoutInflater());

        binding.dialogFirstButton.setOnClickListener(this);
        binding.dialogLastButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    public interface ConfirmListener {
        void cancel();

        void onConfirm();
    }
}
