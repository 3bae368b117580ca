/*
 * Stand-in for a rating-prompt library, which no registry serves.
 * It only opens the app's page in the store.
 */
package lib.rating.review.core.prompt.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUsHelper {
    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
