/*
 * From API 23, makes the status bar white with dark icons; setSystemUiVisibility replaces any
 * other UI flags on the decor view. Older versions are left unchanged.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 白色状态栏，深色图标
 */
public class WhiteStatusBar {

    public static void setWhiteStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
