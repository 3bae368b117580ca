package cn.landelin.appextractor.entry;

import android.content.pm.ApplicationInfo;

/**
 * An installed system app.
 */
public class SystemAppEntry extends EntryBase {
    public SystemAppEntry(ApplicationInfo info) {
        this.info = info;
    }
}
