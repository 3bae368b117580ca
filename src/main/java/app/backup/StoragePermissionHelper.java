/*
 * Requests storage access for a FragmentActivity and reports the outcome through a
 * StorageCallback. On Android 11 (R) and later it checks all-files access; if that is missing, it
 * shows a dialog whose continue button opens the system settings screen through settingsLauncher.
 * On Android 6 through 10 it asks for read and write external storage through permissionLauncher,
 * and on older versions it reports true at once. Both launchers are registered in the constructor,
 * which must run before the activity is started. Their results come back through
 * onManageAccessResult and onPermissionsResult, which check the real state again and report it to
 * the callback stored by the latest requestStoragePermission call.
 */
package app.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.landelin.appextractor.R;

import java.util.Map;

public class StoragePermissionHelper {
    /**
     * getActivity and getContext check activity first and fall back to fragment only when activity
     * is null.
     */
    public FragmentActivity activity;
    public Fragment fragment;

    /**
     * Replaced by each requestStoragePermission call; both result handlers call it, so a request
     * must be made before any launcher result arrives.
     */
    public StorageCallback callback;

    public ActivityResultLauncher<Intent> settingsLauncher;
    public ActivityResultLauncher<String[]> permissionLauncher;

    public StoragePermissionHelper(FragmentActivity activity) {
        this.activity = activity;

        // The result map is passed on, but onPermissionsResult decides from the current permission
        // state, not from the map.
        permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                map -> onPermissionsResult(map));

        settingsLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onManageAccessResult(result));
    }

    /**
     * The dialog and which parameters are unused; they only match the button click listener shape.
     * If launching the screen for this package throws, the general all-files access list is opened
     * instead.
     */
    private void requestAllFilesAccess(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // A "package" URI names this app, so settings opens this app's own toggle rather than
            // the full list.
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            settingsLauncher.launch(intent);
        }
        catch(Exception e) {
            // Fall back to the general all-files access settings screen
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            settingsLauncher.launch(intent);
        }
    }

    public final Activity getActivity() {
        if (activity != null)
            return activity;

        if (fragment != null)
            return fragment.getActivity();

        return null;
    }

    /**
     * With an activity this returns the application context, which serves the permission checks;
     * the dialog is built from getActivity instead.
     */
    public final Context getContext() {
        if (activity != null)
            return activity.getApplicationContext();

        if (fragment != null)
            return fragment.requireContext();

        return null;
    }

    /**
     * The settings screen returns no grant result, so the result is ignored and
     * isExternalStorageManager is queried again. Nothing is reported below R, where this launcher
     * is never started.
     */
    public final void onManageAccessResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            callback.onResult(Environment.isExternalStorageManager());
        }
    }

    public final void onPermissionsResult(Map<String, Boolean> permissions) {
        // Both permissions must be granted: for example, read granted but write denied reports
        // false.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            callback.onResult(true);
        }
        else {
            callback.onResult(false);
        }
    }

    /**
     * Main entry point: call this with the callback that should receive the outcome.
     */
    public void requestStoragePermission(StorageCallback callback) {
        this.callback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                callback.onResult(true);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.msg_allfiles_access_require);
                builder.setPositiveButton(R.string.text_button_continue,
                        (dialog, which) -> requestAllFilesAccess(dialog, which));
                // Cancel closes the dialog without calling the callback, so the caller gets no
                // result in that case.
                builder.setNegativeButton(R.string.text_button_cancel, (dialog, which) -> {});
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(true);
            } else {
                String[] permsLst = new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                permissionLauncher.launch(permsLst);
            }
        }
        else {
            // Below Android 6, storage permissions are granted at install time, so access is
            // reported without asking.
            callback.onResult(true);
        }
    }

    public interface StorageCallback {
        void onResult(Boolean result);
    }
}
