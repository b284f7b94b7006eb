/*
 * Shows the view as soon as the object is constructed, as a focusable full-width popup at the
 * bottom of the window; the transparent background together with outside-touchable lets an outside
 * tap close it, and no reference to the popup is kept.
 */
package com.talvonex.hry.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 在页面底部弹出 view，点击外部关闭
 */
public class PopupWindowUtils {

    public PopupWindowUtils(Activity activity, View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
