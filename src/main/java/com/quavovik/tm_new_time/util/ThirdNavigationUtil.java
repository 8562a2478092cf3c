/*
 * Finds which of three known map apps are installed and opens one with a driving route to a
 * destination read from a JSON object. getMapList probes each package name and keeps the ones that
 * resolve. startMapApp reads the name, coordinates and coordinate system, converts bd09 points
 * where the target app needs it, and builds that app's own URI scheme. It reports the outcome as a
 * status code instead of throwing.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方地图导航（高德、百度、腾讯）
 */
public class ThirdNavigationUtil {
    /**
     * getMapList reports installed apps in this order.
     */
    private static final String[] MAP_PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    /**
     * 已安装的地图 App 包名
     */
    public static List<String> getMapList(Context context) {
        List<String> list = new ArrayList<>();
        for (String pkg : MAP_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // add means the package resolved.
                context.getPackageManager().getPackageInfo(pkg, 0);
                list.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return list;
    }

    /**
     * 打开地图 App 导航到 destinationLatitude/destinationLongitude（destinationName 为终点名），
     * coordType 为 wgs84、gcj02（默认）或 bd09ll
     *
     * @return 200 已打开，201 参数不正确，500 打开失败
     */
    public static int startMapApp(Context context, String pkg, JsonObject data) {
        String name;
        double lat;
        double lng;
        String coordType;
        try {
            name = data.has("destinationName") ? data.get("destinationName").getAsString() : "";
            // A missing latitude or longitude makes get return null, and a non-numeric one makes
            // getAsDouble throw. Both are caught below and returned as 201, while destinationName
            // and coordType are optional.
            lat = data.get("destinationLatitude").getAsDouble();
            lng = data.get("destinationLongitude").getAsDouble();
            // Lowercasing lets "WGS84" and "wgs84" pass the same prefix test.
            coordType = data.has("coordType") ? data.get("coordType").getAsString().toLowerCase() : "gcj02";
        } catch (Exception e) {
            return 201;
        }
        // Only prefixes are tested, so any value that starts with neither "wgs" nor "bd", gcj02
        // included, is handled as gcj02.
        boolean wgs84 = coordType.startsWith("wgs");
        boolean bd09 = coordType.startsWith("bd");
        String uri;
        // Baidu's scheme takes the coordinate type as a parameter, so the point is passed
        // unconverted. The latlng and name parts are encoded together as one destination value.
        if ("com.baidu.BaiduMap".equals(pkg)) {
            uri = "baidumap://map/direction?destination=" + Uri.encode("latlng:" + lat + "," + lng + "|name:" + name)
                    + "&coord_type=" + (bd09 ? "bd09ll" : wgs84 ? "wgs84" : "gcj02") + "&mode=driving&src=" + context.getPackageName();
        } else {
            // The other two apps are only told wgs84 or not, so bd09 input is first shifted to
            // gcj02 here and then sent as a gcj02 point.
            if (bd09) {
                // 百度坐标转国测局坐标
                double x = lng - 0.0065;
                double y = lat - 0.006;
                double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
                double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
                lng = z * Math.cos(theta);
                lat = z * Math.sin(theta);
            }
            if ("com.autonavi.minimap".equals(pkg)) {
                // dev is 1 only for wgs84 input, and 0 for gcj02 and for converted bd09.
                uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name)
                        + "&dev=" + (wgs84 ? 1 : 0) + "&t=0&sourceApplication=" + context.getPackageName();
            } else {
                // coord_type is 1 for wgs84 input and 2 for everything else, converted bd09
                // included.
                uri = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lng
                        + "&coord_type=" + (wgs84 ? 1 : 2) + "&referer=" + context.getPackageName();
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(pkg);
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // map app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 200;
        } catch (Exception e) {
            // If no activity in pkg handles the URI, for example because the app is not installed,
            // the resulting exception ends here as 500.
            return 500;
        }
    }
}
