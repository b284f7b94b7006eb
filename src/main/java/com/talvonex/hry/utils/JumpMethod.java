/*
 * Decides what tapping an entry does: if is_need_login is exactly "1" and Token shows no login, it
 * opens the login screen and stops; otherwise a non-empty url is opened with an ACTION_VIEW
 * intent, and a null or empty url does nothing.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 按条目数据跳转：需要登录而未登录时去登录，否则打开条目的链接
 */
public class JumpMethod {

    public static void jump(Activity activity, String view_type, String is_need_login, String SkipUIIdentifier,
                            String url, String name, String goodslist_img, String goodslist_str, String shop_type,
                            String fnuo_id, String start_price, String end_price, String commission,
                            String goods_sales, String keyword, String goods_type_name, String show_type_str,
                            String extra) {
        if ("1".equals(is_need_login) && !Token.isLogin()) {
            ActivityJump.toLogin(activity);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
