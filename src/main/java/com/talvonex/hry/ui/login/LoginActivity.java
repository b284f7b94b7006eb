package com.talvonex.hry.ui.login;

import android.support.v7.app.AppCompatActivity;

/**
 * 登录页面（其内容不在本代码中）
 */
public class LoginActivity extends AppCompatActivity {

}
