package cn.landelin.appextractor.entry;

import java.io.Serializable;

/**
 * A backed-up app as the result screens show it: the backup's file name and its formatted size.
 */
public class AppEntry implements Serializable {
    public String packageName;
    public String packageSize;

    public AppEntry(String packageName, String packageSize) {
        this.packageName = packageName;
        this.packageSize = packageSize;
    }
}
