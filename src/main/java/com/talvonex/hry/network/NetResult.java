/*
 * Turns a NetAccess result into true or false and shows a toast for every false: a transport
 * failure shows network_error, a JSON body whose success is "1" passes, and anything else shows
 * the body's msg, or request_failed when msg is missing or empty or the body does not parse.
 */
package com.talvonex.hry.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;

/**
 * 判断请求结果：success 为 "1" 时成功，否则把原因提示给用户
 */
public class NetResult {

    public static boolean isSuccess(Context context, boolean isOk, String info, VolleyError error) {
        if (!isOk || error != null) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        String msg = null;
        try {
            JSONObject jsonObject = JSON.parseObject(info);
            if (jsonObject != null) {
                // Compared as a string, so a numeric 1 also passes through getString, but true
                // does not.
                if ("1".equals(jsonObject.getString("success"))) {
                    return true;
                }
                msg = jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            // 非 JSON 的应答按请求失败处理
        }
        Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.request_failed) : msg,
                Toast.LENGTH_SHORT).show();
        return false;
    }
}
