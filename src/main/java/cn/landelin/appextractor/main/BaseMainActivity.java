/*
 * Empty subclass of QXMainActivity that declares no fields or methods of its own.
 */
package cn.landelin.appextractor.main;

import com.qixinginc.module.smartapp.app.QXMainActivity;

public class BaseMainActivity extends QXMainActivity {
}
