/*
 * Empty subclass of QXActivity that this app's screens extend; it adds no behavior.
 */
package cn.landelin.appextractor.main;

import com.qixinginc.module.smartapp.app.QXActivity;

public class BaseActivity extends QXActivity {
}
