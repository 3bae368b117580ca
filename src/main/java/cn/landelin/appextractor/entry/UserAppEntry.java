package cn.landelin.appextractor.entry;

import android.content.pm.ApplicationInfo;

/**
 * An installed user app, or an updated system app.
 */
public class UserAppEntry extends EntryBase {
    public UserAppEntry(ApplicationInfo info) {
        this.info = info;
    }
}
