/*
 * Sends a POST and reports back through NetAccessListener: the setters configure the instance and
 * return it for chaining, then byPost queues the request on one queue shared by all instances. The
 * listener gets the response text or the VolleyError, always with the flag, so one listener can
 * tell requests apart.
 */
package com.talvonex.hry.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvonex.hry.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：以 POST 提交参数，结果连同 flag 回调给监听者
 */
public class NetAccess {

    /**
     * Created on the first byPost from the application Context, so it does not hold an Activity,
     * then reused by every instance.
     */
    private static RequestQueue sRequestQueue;

    private Context mContext;
    private String mFlag;
    private Map<String, String> mParams = new HashMap<>();
    private boolean mShowDialog;

    public interface NetAccessListener {
        void onAccessComplete(boolean isOk, String info, VolleyError error, String flag);
    }

    public NetAccess(Context context) {
        mContext = context;
    }

    public NetAccess setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    public NetAccess setParams2(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public NetAccess showDialog(boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    public void byPost(String url, final NetAccessListener listener) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // ProgressDialog.show needs an Activity Context and a thread with a Looper, normally the
        // UI thread; with showDialog false no dialog exists and dismiss receives null.
        final ProgressDialog dialog = mShowDialog
                ? ProgressDialog.show(mContext, null, mContext.getString(R.string.loading)) : null;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(dialog);
                // mFlag is read when the response arrives, not when byPost runs, so a later
                // setFlag changes the flag this listener reports.
                listener.onAccessComplete(true, response, null, mFlag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(dialog);
                listener.onAccessComplete(false, null, error, mFlag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return mParams;
            }
        };
        request.setShouldCache(false);
        sRequestQueue.add(request);
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
