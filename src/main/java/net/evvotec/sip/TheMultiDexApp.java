/*
 * Application that installs MultiDex as soon as its base context is attached, so secondary dex
 * classes load.
 */
package net.evvotec.sip;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class TheMultiDexApp extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
