/*
 * Starts LoginActivity from the given Activity; JumpMethod uses it when an entry forces a login.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;

import com.talvonex.hry.ui.login.LoginActivity;

/**
 * 页面跳转
 */
public class ActivityJump {

    public static void toLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
