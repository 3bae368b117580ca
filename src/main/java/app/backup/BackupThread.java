/*
 * Base for scan threads whose ScanListener can be replaced through setListener.
 */
package app.backup;

import app.listener.ScanListener;

public abstract class BackupThread extends Thread {
    public abstract void setListener(ScanListener listener);
}
