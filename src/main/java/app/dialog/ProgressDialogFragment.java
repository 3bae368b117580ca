/*
 * Shows a loading dialog with a transparent background that cannot be cancelled, with an image
 * loaded through Glide and a text field the caller updates through setProgressText. The text
 * starts at "0 %" when the view is built. A call made before onCreateView, or with null text, does
 * nothing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.databinding.ProgressDialogBinding;

import com.bumptech.glide.Glide;

import cn.landelin.appextractor.R;

public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogBinding binding;
    public Context context;

    /**
     * The context passed in is only stored here; onCreateView uses requireContext() for Glide
     * instead.
     */
    public ProgressDialogFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the fragment manager to restore the dialog when its screen is recreated.
     */
    public ProgressDialogFragment() {
    }

    /**
     * Null text or a binding that has not been built yet makes this a no-op, so a caller may send
     * progress before the view exists.
     */
    public void setProgressText(String progress) {
        if (progress == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        binding.progressText.setText(progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ProgressDialogBinding.inflate(getLayoutInflater());
        Glide.with(requireContext()).load(R.drawable.circle_loading).into(binding.loadingImage);
        binding.progressText.setText("0 %");
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // The back key and touches outside the dialog cannot close it, so the caller has to
        // dismiss it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

}
