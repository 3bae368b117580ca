/*
 * Stand-in for the maker's app framework home screen base, which no registry serves.
 * It adds nothing to QXActivity.
 */
package com.qixinginc.module.smartapp.app;

public class QXMainActivity extends QXActivity {
}
