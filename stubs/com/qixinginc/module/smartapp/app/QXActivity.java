/*
 * Stand-in for the maker's app framework base screen (ads and analytics), which no registry serves.
 * An AppCompatActivity whose ad helper shows no ad and whose analytics only log each event's name.
 */
package com.qixinginc.module.smartapp.app;

import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class QXActivity extends AppCompatActivity {
    public static final String TAG = "QXActivity";

    public final AdHelper adHelper = new AdHelper();

    public AdHelper getAdHelper() {
        return adHelper;
    }

    public void onEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    /**
     * Stand-in for the ad service: the banner slot stays empty.
     */
    public static class AdHelper {
        public void showBanner(String slot, ViewGroup container) {
        }
    }
}
