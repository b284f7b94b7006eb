/*
 * Keeps the application Context in a static field set in onCreate, so static helpers can reach it;
 * getContext returns null before that.
 */
package com.talvonex.hry;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context 供静态工具类使用
 */
public class HryApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
