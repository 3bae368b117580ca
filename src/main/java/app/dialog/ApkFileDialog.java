package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.landelin.appextractor.R;

/**
 * Tells that the selected APK files were deleted, with one button that closes it.
 */
public class ApkFileDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.dialog_apk_file_deleted)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
