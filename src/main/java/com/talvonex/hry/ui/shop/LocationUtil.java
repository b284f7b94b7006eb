/*
 * Gets one high-accuracy, GPS-first fix with a new AMap client on the application Context. The
 * client is destroyed in its first callback before the AMapLocation is forwarded, so each call
 * creates one client, and the listener must check the result for errors itself.
 */
package com.talvonex.hry.ui.shop;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talvonex.hry.HryApplication;

/**
 * 高德单次定位
 */
public class LocationUtil {

    /**
     * 定位一次，结果交给 listener，之后释放定位客户端
     */
    public static void getDistance(final AMapLocationListener listener) {
        // Relies on HryApplication.onCreate having set the Context; before that getContext returns
        // null.
        final AMapLocationClient client = new AMapLocationClient(HryApplication.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                client.onDestroy();
                listener.onLocationChanged(aMapLocation);
            }
        });
        client.startLocation();
    }
}
