/*
 * Posts tap-to-open notifications through a lazily created singleton. The first getInstance call
 * stores the application context and builds the shared NotificationManager and builder, adding a
 * notification channel on Android O and later. showNotification picks an icon from the device
 * manufacturer, wraps the route URI in a view intent, and posts under a fresh id each time, so
 * earlier notifications stay visible.
 */
package com.sh.sdk.shareinstall.login;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sh.sdk.shareinstall.R;
import com.sh.sdk.shareinstall.util.DeviceInfo2;

import java.util.Random;

public class NotificationHelper {
    /**
     * These static fields are filled once by initNotification and then shared by every
     * showNotification call.
     */
    private static Context appContext;
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * showNotification relies on this order: each manufacturer branch reads a fixed index from 0
     * to 3.
     */
    private int[] iconResIds = new int[]{R.mipmap.xiaomi,
            R.mipmap.huawei, R.mipmap.oppo, R.mipmap.vivo};
    private static NotificationHelper instance;
    /**
     * Starts at 0 and is incremented before each post, so the first notification gets id 1.
     */
    private int notifyId;

    /**
     * Only the context from the first call is used, because later calls return the existing
     * instance without calling initNotification again.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                    initNotification(context);
                }
            }
        }
        return instance;
    }

    private static void initNotification(Context context) {
        // Keeping the application context means the static field does not hold on to the component
        // that was passed in.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so only there is the builder tied to a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelId = "notify";
                String notify = "";
                NotificationChannel channel = new NotificationChannel(
                        channelId, notify, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                if (notificationBuilder == null) {
                    notificationBuilder = new NotificationCompat.Builder(appContext, channelId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // If channel setup throws, the builder falls back to the constructor that takes no
                // channel.
                if (notificationBuilder == null) {
                    notificationBuilder = new NotificationCompat.Builder(appContext);
                }
            }
        } else {
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(appContext);
            }
        }
    }

    //显示notify
    public void showNotification(String title, String body, String bodyText, String route) {
        int resId = R.mipmap.huawei;
        // If the check fails, the default icon set just above is used.
        if (iconResIds != null && iconResIds.length >= 4) {
            String manufacturer = DeviceInfo2.getInstance().getManufacturer();
            if("".equals(manufacturer)) {
                resId = iconResIds[0];
            } else if("".equals(manufacturer)) {
                resId = iconResIds[1];
            } else if("OPPO".equals(manufacturer)) {
                resId = iconResIds[2];
            } else if("VIVO".equals(manufacturer)) {
                resId = iconResIds[3];
            } else {
                // Any other manufacturer gets one of the four icons at random; for example,
                // nextInt(4) returning 2 selects the third entry.
                int idx = new Random().nextInt(4);
                resId = iconResIds[idx];
            }
        }
        //点击通知跳转目标activity
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        // PendingIntent matching compares the request code and the intent's action and data. Calls
        // with the same route therefore share one PendingIntent, which FLAG_UPDATE_CURRENT updates
        // in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new id per call keeps earlier notifications visible; for example, the third call posts
        // id 3.
        notifyId++;

        // The one shared builder is reused, so each call overwrites every field set here before
        // building.
        notificationBuilder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(resId)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), resId))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setPriority(3)
                .setOngoing(false)
                .setAutoCancel(true);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }
}
