/*
 * Exercises ShopMainActivity under Robolectric against a local shop server. It covers the banner,
 * the paged quick entries with their dots, shop loading after a location fix, city switching,
 * paging with a retry after failure, the empty state and where each tap leads. Tests that need
 * shops start from openLocated and the others from open, and waitUntil holds the assertions until
 * network results arrive.
 */
package com.talvonex.hry.ui.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.ui.login.LoginActivity;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.talvonex.hry.ui.shop.ShopTesting.LAT;
import static com.talvonex.hry.ui.shop.ShopTesting.LNG;
import static com.talvonex.hry.ui.shop.ShopTesting.allowLocation;
import static com.talvonex.hry.ui.shop.ShopTesting.locate;
import static com.talvonex.hry.ui.shop.ShopTesting.open;
import static com.talvonex.hry.ui.shop.ShopTesting.openLocated;
import static com.talvonex.hry.ui.shop.ShopTesting.requests;
import static com.talvonex.hry.ui.shop.ShopTesting.scrollToEnd;
import static com.talvonex.hry.ui.shop.ShopTesting.shopList;
import static com.talvonex.hry.ui.shop.ShopTesting.text;
import static com.talvonex.hry.ui.shop.ShopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the shop home screen does, against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class ShopMainActivityTest {

    /**
     * Every test starts with the server up; failedNextPageIsAskedForAgain also stops and restarts
     * it midway, and stopServer still runs after it.
     */
    @Before
    public void startServer() throws Exception {
        ShopTesting.startServer();
    }

    @After
    public void stopServer() throws Exception {
        ShopTesting.stopServer();
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the dot at index was created
     * from, to compare with ic_circle_on or ic_circle_off.
     */
    private static int dotOn(ViewGroup dots, int index) {
        return shadowOf(dots.getChildAt(index).findViewById(R.id.v_dot).getBackground()).getCreatedFromResId();
    }

    /**
     * Takes the next started Intent off Robolectric's queue; each call consumes one.
     */
    private static Intent next(ShopMainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the location label, clicks the picker row whose item equals name, then waits until the
     * dialog is closed, the label shows name and store_list has been requested twice. That count
     * fits only a test that made exactly one store_list request before, as after openLocated; an
     * absent name runs the loop past the list and ends in an exception.
     */
    private static void pickCity(ShopMainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.tv_location).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; ; i++) {
            if (name.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                break;
            }
        }
        waitUntil(() -> !dialog.isShowing() && name.equals(text(activity, R.id.tv_location))
                && requests("store_list") == 2);
        // Lets work posted to the main thread run before the caller inspects the reloaded list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerShowsBannerQuickEntriesAndTexts() throws Exception {
        ShopMainActivity activity = open();
        assertEquals(1, requests("index"));
        ViewGroup banner = activity.findViewById(R.id.banner_shop);
        // Expects three banner children with only the first visible; after 4000 ms of main-looper
        // time the second shows and the first is gone, so the banner must advance on its own
        // within that time.
        assertEquals(3, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two quick-entry pages mean two dots, with only the first on.
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup dots = activity.findViewById(R.id.ll_dot);
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(R.drawable.ic_circle_on, dotOn(dots, 0));
        assertEquals(R.drawable.ic_circle_off, dotOn(dots, 1));
        // The quick-entry area is 170dp high, converted with DensityUtil: at density 2.0 that is
        // 340.5, truncated to 340 px.
        assertEquals(DensityUtil.dip2px(activity, 170), activity.findViewById(R.id.fl_fast_track).getLayoutParams().height);

        assertEquals("搜索商家、品类", ((TextView) activity.findViewById(R.id.et_search_keyword)).getHint().toString());
        assertEquals("附近好店", text(activity, R.id.tv_title));
    }

    @Test
    public void locationGrantedInTheDialogLoadsTheNearestShops() throws Exception {
        ShopMainActivity activity = open();
        allowLocation(activity);
        locate(activity);

        // A GPS fix alone leaves the location label empty; a city name appears only once one is
        // picked, which pickCity waits for.
        assertEquals("", text(activity, R.id.tv_location));
        RecyclerView list = shopList(activity);
        // Counts include the header at position 0 (the empty-city case has header plus empty view,
        // 2), so 11 items are ten shops and the first shop is child 1.
        assertEquals(11, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("京味烤鸭店", text(row, R.id.tv_shop_title));
        assertTrue(text(row, R.id.tv_distance).matches("\\d+m"));
        assertEquals("东城区东单北大街 12 号", text(row, R.id.tv_shop_address));
        TextView commission = row.findViewById(R.id.tv_commission);
        assertEquals(View.VISIBLE, commission.getVisibility());
        assertEquals("消费返佣 5%", commission.getText().toString());
        Spanned spanned = (Spanned) commission.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        // The colour span starts at index 5, where "5%" begins in "消费返佣 5%": four characters and a
        // space come before it.
        assertEquals(5, spanned.getSpanStart(span));
        RecyclerView labels = row.findViewById(R.id.rv_label);
        assertEquals("招牌烤鸭", text(labels.getChildAt(0), R.id.tv_label));
    }

    @Test
    public void pickedCityReloadsItsShops() throws Exception {
        ShopMainActivity activity = openLocated();
        pickCity(activity, "上海市");
        RecyclerView list = shopList(activity);
        // Five items after picking 上海市 are the header and four shops, and the first row now
        // belongs to that city.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("静安亲子乐园", text(list.getChildAt(1), R.id.tv_shop_title));
    }

    @Test
    public void reachingTheEndAppendsTheNextPage() throws Exception {
        ShopMainActivity activity = openLocated();
        RecyclerView list = shopList(activity);
        // Position 10 is the last shop of the first page; reaching it must trigger a second
        // store_list request that adds five rows, 11 + 5 = 15.
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(2, requests("store_list"));
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        ShopMainActivity activity = openLocated();
        // With the server down, the next-page request fails with exactly one toast; after the
        // restart the same scroll must load that page, so a failure must leave it free to be asked
        // for again.
        ShopTesting.stopServer();
        scrollToEnd(activity);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        ShopTesting.startServer();
        scrollToEnd(activity);
        waitUntil(() -> shopList(activity).getAdapter().getItemCount() == 15);
    }

    @Test
    public void cityWithoutShopsShowsTheEmptyViewUnderTheHeader() throws Exception {
        ShopMainActivity activity = openLocated();
        pickCity(activity, "深圳市");
        RecyclerView list = shopList(activity);
        // With no shops, the list holds only the header, whose first child is the banner, and the
        // empty_shop text view.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(R.id.banner_shop, ((ViewGroup) list.getChildAt(0)).getChildAt(0).getId());
        assertEquals(activity.getString(R.string.empty_shop), ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void tappingAShopOpensItsDetail() throws Exception {
        ShopMainActivity activity = openLocated();
        // Child 1 is the first shop; its detail screen receives id, name and img as string extras.
        shopList(activity).getChildAt(1).performClick();
        Intent intent = next(activity);
        assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("京味烤鸭店", intent.getStringExtra("name"));
        assertEquals("http://www.shop-app.example/img/shop_2.png", intent.getStringExtra("img"));
    }

    @Test
    public void tappingAQuickEntryOpensItsType() throws Exception {
        ShopMainActivity activity = openLocated();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) pager.getChildAt(1);
        page.getChildAt(0).performClick();
        Intent intent = next(activity);
        assertEquals(ShopTypeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("宠物", intent.getStringExtra("title"));
        assertEquals("11", intent.getStringExtra("id"));
        // No city was picked, so cityId is absent while lat and lng carry the fix, compared within
        // 0.01.
        assertNull(intent.getStringExtra("cityId"));
        assertEquals(LAT, Double.parseDouble(intent.getStringExtra("lat")), 0.01);
        assertEquals(LNG, Double.parseDouble(intent.getStringExtra("lng")), 0.01);
    }

    @Test
    public void tappingTheBannerOpensItsLink() throws Exception {
        ShopMainActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.banner_shop)).getChildAt(0).performClick();
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.shop-app.example/act/1", intent.getDataString());
    }

    @Test
    public void searchOpensWithCityAndLocation() throws Exception {
        ShopMainActivity activity = openLocated();
        pickCity(activity, "上海市");
        activity.findViewById(R.id.ll_search).performClick();
        Intent intent = next(activity);
        assertEquals(ShopSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The picked city's id, 310000 for 上海市, is sent together with the located lat and lng.
        assertEquals("310000", intent.getStringExtra("cityId"));
        assertEquals(LAT, Double.parseDouble(intent.getStringExtra("lat")), 0.01);
        assertEquals(LNG, Double.parseDouble(intent.getStringExtra("lng")), 0.01);
    }

    @Test
    public void ordersNeedALogin() throws Exception {
        ShopMainActivity activity = open();
        activity.findViewById(R.id.iv_order).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Saves a non-empty token under Token.KEY_TOKEN in the default preferences, which
        // Token.isLogin reads; commit writes synchronously, so the next tap already sees a login.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(Token.KEY_TOKEN, "t1").commit();
        activity.findViewById(R.id.iv_order).performClick();
        assertEquals(ShopOrderActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void swipingTheQuickEntriesMovesTheDot() throws Exception {
        ShopMainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ViewGroup dots = activity.findViewById(R.id.ll_dot);
        // These follow setCurrentItem directly with no looper idle, so the dots must have moved by
        // the time it returns.
        assertEquals(R.drawable.ic_circle_off, dotOn(dots, 0));
        assertEquals(R.drawable.ic_circle_on, dotOn(dots, 1));
    }
}
