/*
 * Checks the uninstall screen. The two installed apps and the extractor itself are each listed
 * with an Uninstall button. Tapping Beta's button must send an ACTION_DELETE intent for its
 * package. Once the package is deleted and the result comes back, the list must reload without
 * Beta. The rows helper joins each row's two texts so a whole list compares in one assertion.
 */
package cn.landelin.appextractor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.landelin.appextractor.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAppClearActivityTest {

    /** The rows the list shows: each row's name and its button's text. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = TestDevice.row(list, i);
            // Each row reads as label, colon and button text, for example "Alpha: Uninstall".
            rows.add(((TextView) row.itemView.findViewById(0x7f080060)).getText() + ": "
                    + ((TextView) row.itemView.findViewById(0x7f080254)).getText());
        }
        return rows;
    }

    @Test
    public void uninstallsAnAppAndDropsItFromTheList() throws Exception {
        TestDevice.installApp("com.example.alpha", "Alpha", 0, true, 3000);
        TestDevice.installApp("com.example.beta", "Beta", 0, true, 5000);
        UserAppClearActivity activity = Robolectric.buildActivity(UserAppClearActivity.class).setup().get();
        RecyclerView list = activity.binding.appList;
        // the extractor itself is a user app too
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("App Extractor: Uninstall", "Alpha: Uninstall", "Beta: Uninstall"), rows(list));

        // Position 2 is Beta, the third row after the extractor and Alpha.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(0x7f080254).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.beta"), uninstall.getData());

        // The package is removed before the result arrives, so the reload that follows finds only
        // two apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.beta");
        // An OK result for the delete intent must make the screen reload its list.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("App Extractor: Uninstall", "Alpha: Uninstall"), rows(list));
    }
}
