/*
 * Wraps a root view, an Activity's decor view or a given View, plus one current view: id() looks
 * that view up under the root, and clicked, text and hint act on it and return this for chaining,
 * so id() must come first or they hit a null view. request() starts a NetAccess on the same
 * Context.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 在 Activity 或 View 中查找控件并操作，以及发起网络请求
 */
public class MQuery {

    private Context mContext;
    private View mRoot;
    private View mView;

    public MQuery(Activity activity) {
        mContext = activity;
        mRoot = activity.getWindow().getDecorView();
    }

    public MQuery(View root) {
        mContext = root.getContext();
        mRoot = root;
    }

    public MQuery id(int id) {
        mView = mRoot.findViewById(id);
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
        return this;
    }

    public MQuery text(CharSequence text) {
        ((TextView) mView).setText(text);
        return this;
    }

    public MQuery hint(CharSequence hint) {
        ((TextView) mView).setHint(hint);
        return this;
    }

    public NetAccess request() {
        return new NetAccess(mContext);
    }
}
