package app.databinding;

import android.view.View;

/**
 * What the view binding classes share: a bound view, found by id.
 */
public final class ViewBindings {

    public static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return view;
    }
}
