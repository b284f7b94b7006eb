/*
 * Runs the app's launcher screen against a local shop server and prints what the screen shows once
 * location and paging have run. The launcher activity is found through the package manager and
 * built with Robolectric. It is then granted the location permission it asked for during setup and
 * fed GPS fixes until the shop list fills. The header views and each quick-entry page are read
 * next. The shop list is then walked one row at a time: binding the last row fetches the next
 * page, and the walk goes on over the rows that page adds.
 */
package com.talvonex.hry.ui.shop;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.talvonex.hry.ui.shop.ShopTesting.allowLocation;
import static com.talvonex.hry.ui.shop.ShopTesting.locate;
import static com.talvonex.hry.ui.shop.ShopTesting.requests;
import static com.talvonex.hry.ui.shop.ShopTesting.shopList;
import static com.talvonex.hry.ui.shop.ShopTesting.text;
import static com.talvonex.hry.ui.shop.ShopTesting.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host here, Robolectric. It starts the stub
 * shop server, opens the manifest's launcher activity, allows location as a user would, gives the
 * device a GPS fix, waits for the answers and prints what the screen shows.
 * Not a test: run it by name, mvn -B test -Dtest=ShopStart
 */
@RunWith(RobolectricTestRunner.class)
public class ShopStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ShopTesting.startServer();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first activity that answers the launcher intent; with none, get(0) throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // The cast is unchecked; a launcher class that is not a ShopMainActivity fails when
            // the built activity is assigned below.
            Class<ShopMainActivity> screen = (Class<ShopMainActivity>) Class.forName(info.activityInfo.name);
            ShopMainActivity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            // Answers the permission request that the screen made during setup().
            allowLocation(activity);
            // Returns once the list holds more than the row above the shops.
            locate(activity);
            StringBuilder out = new StringBuilder("\n== " + info.activityInfo.name + " ==\n");
            out.append("title: ").append(text(activity, R.id.tv_title)).append('\n');
            out.append("search hint: ").append(((TextView) activity.findViewById(R.id.et_search_keyword)).getHint()).append('\n');
            out.append("city: [").append(text(activity, R.id.tv_location)).append("]\n");
            out.append("banner images: ").append(((ViewGroup) activity.findViewById(R.id.banner_shop)).getChildCount()).append('\n');
            ViewPager pager = activity.findViewById(R.id.viewpager);
            // The page count comes from the adapter; the loop below reads the grids that the pager
            // holds as children.
            out.append("quick entries: ").append(pager.getAdapter().getCount()).append(" pages\n");
            for (int page = 0; page < pager.getChildCount(); page++) {
                GridView grid = (GridView) pager.getChildAt(page);
                out.append("  page ").append(page + 1).append(':');
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    out.append(' ').append(((HomeData.ListBean) grid.getAdapter().getItem(i)).getCatename());
                }
                out.append('\n');
            }
            RecyclerView list = shopList(activity);
            out.append("shops, scrolled through to the end:\n");
            // Starts at 1 to skip the row above the shops, and reads the row count on each pass,
            // so rows added by a later page extend the walk.
            for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
                final int position = i;
                // store_list answers logged before this scroll; a higher count later shows that a
                // new page was answered.
                long asked = requests("store_list");
                list.scrollToPosition(position);
                // scrollToPosition only asks for a layout; the row exists once the main looper has
                // run it.
                waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
                View row = list.findViewHolderForAdapterPosition(position).itemView;
                RecyclerView labels = row.findViewById(R.id.rv_label);
                out.append("  ").append(text(row, R.id.tv_shop_title)).append(" | ").append(text(row, R.id.tv_distance))
                        .append(" | ").append(text(row, R.id.tv_shop_address)).append(" | ")
                        .append(row.findViewById(R.id.tv_commission).getVisibility() == View.VISIBLE ? text(row, R.id.tv_commission) : "-");
                for (int l = 0; l < labels.getChildCount(); l++) {
                    out.append(" [").append(text(labels.getChildAt(l), R.id.tv_label)).append(']');
                }
                out.append('\n');
                if (position == list.getAdapter().getItemCount() - 1) {
                    // the last row asks for the next page: wait for its answer
                    waitUntil(() -> requests("store_list") > asked);
                    // The server has logged its answer, but the screen's network thread may still
                    // be handing it over; the sleep and the drain let new rows arrive before the
                    // count is read again. An empty page adds no rows, so the walk ends.
                    Thread.sleep(300);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            System.out.println(out);
        } finally {
            // Stops the server process even when a wait times out or an assert fails.
            ShopTesting.stopServer();
        }
    }
}
