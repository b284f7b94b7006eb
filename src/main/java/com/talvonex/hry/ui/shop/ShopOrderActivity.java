package com.talvonex.hry.ui.shop;

import android.support.v7.app.AppCompatActivity;

/**
 * 商家订单页面（其内容不在本代码中）
 */
public class ShopOrderActivity extends AppCompatActivity {

}
