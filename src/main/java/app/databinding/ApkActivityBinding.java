/*
 * Gives typed access to the apk_activity layout: its LinearLayout root and the one RecyclerView,
 * looked up once in bind so callers use fields instead of findViewById.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.landelin.appextractor.R;

/** View binding for layout/apk_activity.xml, written as the Android Gradle plugin would generate it. */
public final class ApkActivityBinding {

    private final LinearLayout rootView;
    public final RecyclerView recyclerView;

    private ApkActivityBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ApkActivityBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes are ignored until the caller adds
        // the view to a container.
        return bind(inflater.inflate(R.layout.apk_activity, null, false));
    }

    public static ApkActivityBinding bind(View root) {
        return new ApkActivityBinding((LinearLayout) root,
                ViewBindings.find(root, R.id.recycler_view));
    }
}
