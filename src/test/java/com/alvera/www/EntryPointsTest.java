/*
 * Checks manifest hookups under Robolectric: WXEntryActivity finishes after a callback intent, a
 * Meizu push broadcast reaches a receiver that logs it, and the com.ali.member.third.ext.R ids
 * match the app's own.
 */
package com.alvera.www;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvera.www.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat callback screen, the Meizu push receiver and the fixed ids, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @Test
    public void weChatCallbackTakesTheIntentAndCloses() {
        Intent callback = new Intent().putExtra("_wxapi_command_type", 1);
        // setup() takes the activity through create, start and resume, so it must already be
        // finishing by then.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meizuPushReachesTheManifestReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "hello");
        assertTrue(shadowOf(app).hasReceiverForIntent(push));
        app.sendBroadcast(push);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before its
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.meizu.flyme.push.intent.MESSAGE hello", ShadowLog.getLogsForTag("MeizuPushReceiver").get(0).msg);
    }

    @Test
    public void fixedIdsNameTheAppsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(com.talvonex.hry.R.string.app_name), app.getString(com.ali.member.third.ext.R.string.app_name));
        // Styles are compared as ids, so both R classes must carry the same numbers, whereas the
        // app name above is compared as text.
        assertEquals(com.talvonex.hry.R.style.AppTheme, com.ali.member.third.ext.R.style.AppTheme);
        assertEquals(com.talvonex.hry.R.style.AppBaseTheme, com.ali.member.third.ext.R.style.AppBaseTheme);
    }
}
