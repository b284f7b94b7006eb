package com.alvera.www.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信相关
 */
public class WXEntryActivity extends WXCallbackActivity {

}
