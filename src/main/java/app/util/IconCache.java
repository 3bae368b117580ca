/*
 * Caches per-entry icons behind soft references so that memory pressure can reclaim them. getIcon
 * first removes map entries whose references the garbage collector has cleared and queued, then
 * returns the cached drawable, or loads a fresh one and caches it. Keys rely on EntryBase's
 * equality.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.landelin.appextractor.entry.EntryBase;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class IconCache {
    public final Context context;
    public HashMap<EntryBase, IconRef> cache;
    public ReferenceQueue<Drawable> queue;

    public IconCache(Context context) {
        this.context = context;

        cache = new HashMap<>();
        queue = new ReferenceQueue<>();
    }

    public Drawable loadIcon(EntryBase e) {
        Drawable icon = e.loadIcon(context);

        IconRef ref = new IconRef(e, icon, queue);
        cache.put(e, ref);

        return icon;
    }

    // Drops cache entries whose icons have been garbage collected
    public void purgeCleared() {
        IconRef ref;

        // Each queued IconRef carries its entry, so its map key can be removed without searching
        // the map.
        while ((ref = (IconRef)queue.poll()) != null) {
            cache.remove(ref.entry);
        }
    }

    public Drawable getIcon(EntryBase e) {
        Drawable icon = null;

        purgeCleared();
        if (cache.containsKey(e)) {
            // get() may return null for a reference that was cleared but not yet queued; the
            // reload below covers that case.
            icon = cache.get(e).get();
        }
        if (icon == null) {
            icon = loadIcon(e);
        }

        return icon;
    }

    public class IconRef extends SoftReference<Drawable> {
        public EntryBase entry = null;

        public IconRef(EntryBase entry, Drawable icon, ReferenceQueue<Drawable> queue) {
            super(icon, queue);

            this.entry = entry;
        }
    }
}
