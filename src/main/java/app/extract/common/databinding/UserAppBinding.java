/*
 * Gives typed access to the user_app layout: back and search buttons, a title text, a search
 * input, the app RecyclerView and an ad container inside a LinearLayout root. Views are found once
 * in bind and held in final fields, so code that changes the title or reads the search text uses
 * them directly.
 */
package app.extract.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ViewBindings;

import cn.landelin.appextractor.R;

/** View binding for layout/user_app.xml, written as the Android Gradle plugin would generate it. */
public final class UserAppBinding {

    private final LinearLayout rootView;
    public final Button backButton;
    public final TextView titleText;
    public final EditText searchInput;
    public final Button searchButton;
    public final RecyclerView appList;
    public final FrameLayout adContainer;

    private UserAppBinding(LinearLayout rootView, Button backButton, TextView titleText, EditText searchInput, Button searchButton, RecyclerView appList, FrameLayout adContainer) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.searchInput = searchInput;
        this.searchButton = searchButton;
        this.appList = appList;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UserAppBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root's layout_ attributes are not applied
        // until the caller places the view.
        return bind(inflater.inflate(R.layout.user_app, null, false));
    }

    public static UserAppBinding bind(View root) {
        // Every id is required: any missing one makes find throw NullPointerException, so no field
        // can be null.
        return new UserAppBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.back_button),
                ViewBindings.find(root, R.id.title_text),
                ViewBindings.find(root, R.id.search_input),
                ViewBindings.find(root, R.id.search_button),
                ViewBindings.find(root, R.id.app_list),
                ViewBindings.find(root, R.id.ad_container));
    }
}
