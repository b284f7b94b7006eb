/*
 * Treats the user as logged in whenever the default SharedPreferences hold a non-empty string
 * under KEY_TOKEN; nothing here checks what the token contains.
 */
package com.talvonex.hry.utils;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talvonex.hry.HryApplication;

/**
 * 登录令牌
 */
public class Token {

    public static final String KEY_TOKEN = "token";

    /**
     * 应用偏好中保存了登录令牌即为已登录
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(HryApplication.getContext())
                .getString(KEY_TOKEN, null));
    }
}
