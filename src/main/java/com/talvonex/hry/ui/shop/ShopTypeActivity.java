package com.talvonex.hry.ui.shop;

import android.support.v7.app.AppCompatActivity;

/**
 * 商家分类页面（其内容不在本代码中）
 */
public class ShopTypeActivity extends AppCompatActivity {

}
