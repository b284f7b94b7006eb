/*
 * Checks how ShopMainActivity treats the answers it gets. Each test starts after the screen's
 * first request has failed and shown its toast. answer() feeds JSON through the screen's network
 * callback and drains the main looper so the views are updated before the asserts; entries(),
 * index() and shops() build the header and shop-list answers it sends.
 */
package com.talvonex.hry.ui.shop;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.ui.login.LoginActivity;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talvonex.hry.ui.shop.ShopTesting.scrollToEnd;
import static com.talvonex.hry.ui.shop.ShopTesting.shopList;
import static com.talvonex.hry.ui.shop.ShopTesting.text;
import static com.talvonex.hry.ui.shop.ShopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the shop home screen rests on. No shop server runs here, so every request fails; the answers are
 * handed to the screen as the network layer hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMainRulesTest {

    private ShopMainActivity activity;

    @Before
    public void openWithoutServer() throws Exception {
        activity = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
        // Waits for the failed request's toast, so every test starts with exactly one toast
        // counted; the load-more test counts on from it.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
    }

    private void answer(String flag, String singleQuotedJson) {
        // Single quotes keep the JSON readable inside Java strings and are turned into double
        // quotes here, so no field value may hold a quote of its own.
        activity.onAccessComplete(true, singleQuotedJson.replace('\'', '"'), null, flag);
        // Runs what the answer posted to the main looper, so the asserts see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins count copies of fields into a JSON array, with %1$d standing for the index:
     * {'id':'%1$d'} with count 3 gives [{'id':'0'},{'id':'1'},{'id':'2'}], and count 0 gives [].
     */
    private static String entries(String fields, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append(String.format(fields, i));
        }
        return json.append(']').toString();
    }

    private void index(String banner, int quickEntries) {
        // The quick entries are named c0, c1 and so on, and the str2 value t is what the title
        // later shows.
        answer("index", "{'success':'1','data':{'banner':" + banner + ",'cate':"
                + entries("{'id':'%1$d','catename':'c%1$d','img':''}", quickEntries) + ",'str':'s','str2':'t'}}");
    }

    private void shops(String flag, int count) {
        // Shops are named s0, s1 and so on, each with no labels; list answers the first page and
        // add_list a further one.
        answer(flag, "{'success':'1','data':" + entries("{'id':'%1$d','name':'s%1$d','label':[]}", count) + "}");
    }

    @Test
    public void failedRequestIsToldAndTheHeaderKeepsWhatItHad() {
        // The failed first request leaves an empty header: no banner images, an empty title and no
        // search hint.
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_shop)).getChildCount());
        assertEquals("", text(activity, R.id.tv_title));
        assertNull(((TextView) activity.findViewById(R.id.et_search_keyword)).getHint());
    }

    @Test
    public void errorAnswerIsToldAndTheHeaderKept() {
        index("[{'img':'','url':''}]", 3);
        // A refused answer (success 0) toasts its msg but keeps the banner image and title that
        // the earlier answer set.
        answer("index", "{'success':'0','msg':'服务繁忙','data':null}");
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_shop)).getChildCount());
        assertEquals("t", text(activity, R.id.tv_title));
    }

    @Test
    public void quickEntryBlockFollowsTheEntryCount() {
        View block = activity.findViewById(R.id.rl_quick);
        ViewGroup dots = activity.findViewById(R.id.ll_dot);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // 12 entries at ten a page make two pages, ten entries and two, with c10 first on page
        // two, one dot per page and a 170dp block.
        index("[]", 12);
        assertEquals(DensityUtil.dip2px(activity, 170), activity.findViewById(R.id.fl_fast_track).getLayoutParams().height);
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        GridView secondPage = (GridView) pager.getChildAt(1);
        assertEquals(10, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        assertEquals(2, secondPage.getAdapter().getCount());
        assertEquals("c10", ((HomeData.ListBean) secondPage.getAdapter().getItem(0)).getCatename());

        // 8 entries fit one page: a single dot, hidden, and a 160dp block.
        index("[]", 8);
        assertEquals(DensityUtil.dip2px(activity, 160), activity.findViewById(R.id.fl_fast_track).getLayoutParams().height);
        assertEquals(1, dots.getChildCount());
        assertEquals(View.GONE, dots.getVisibility());

        index("[]", 5);
        assertEquals(DensityUtil.dip2px(activity, 80), activity.findViewById(R.id.fl_fast_track).getLayoutParams().height);
        assertEquals(View.VISIBLE, block.getVisibility());

        // With no entries the block is hidden and the dots are cleared.
        index("[]", 0);
        assertEquals(View.GONE, block.getVisibility());
        assertEquals(0, dots.getChildCount());
    }

    @Test
    public void emptyPageEndsLoadingMore() throws Exception {
        shops("list", 10);
        // Binding the last shop again asks for the next page; with no server that request fails
        // and shows toast two.
        scrollToEnd(activity);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        shops("add_list", 1);
        // 12 rows: the row above the shops, the ten shops of page 1 and the one shop of page 2.
        assertEquals(12, shopList(activity).getAdapter().getItemCount());
        scrollToEnd(activity);
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // An empty page ends loading more.
        shops("add_list", 0);
        scrollToEnd(activity);
        // Gives a request, had one been sent, time to fail on its network thread before the looper
        // is drained; the count must stay at three.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void bannerEntryNeedingLoginGoesToLoginUntilLoggedIn() {
        index("[{'img':'','url':'http://www.shop-app.example/act/2','is_need_login':'1'}]", 0);
        View banner = ((ViewGroup) activity.findViewById(R.id.banner_shop)).getChildAt(0);
        // No token is stored yet, so the tap opens the login screen instead of the link.
        banner.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // commit() writes the token at once, so the next tap finds it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(Token.KEY_TOKEN, "t1").commit();
        banner.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.shop-app.example/act/2", intent.getDataString());
    }
}
