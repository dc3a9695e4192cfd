package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位:用系统定位服务取得位置,再用Geocoder取得地址和附近建筑
 */
public class LocationManager {
    // latitude, longitude, address, nearbyProvince, nearbyCity, nearbyCounty, nearbyBuilding, nearbyBuildings
    public static Map params = new HashMap();
    static Context context = null;
    private static LocationManager instance = null;
    // 超过2分钟的旧位置不直接使用
    private static final long MAX_AGE = 120000L;
    static final long TIMEOUT = 20000L;
    private MapCallback mapCallback = null;
    private ResultCallback resultCallback = null;
    final LocationHandler handler = new LocationHandler(this);
    final FixListener listener = new FixListener(this);
    boolean locating = false;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }

        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void setMapCallback(MapCallback callback) {
        this.mapCallback = callback;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 开始定位,结果填入params后回调页面监听,再回调常驻监听
     */
    public void requestLocation(ResultCallback callback) {
        this.resultCallback = callback;

        if (locating) return;

        android.location.LocationManager lm = systemManager();

        if (lm == null || !hasPermission()) {
            handler.deliver(new HashMap());
            return;
        }

        try {
            Location last = lastKnown(lm);
            String provider = null;

            if (lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                provider = android.location.LocationManager.NETWORK_PROVIDER;
            } else if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                provider = android.location.LocationManager.GPS_PROVIDER;
            }

            if (last != null && (provider == null || System.currentTimeMillis() - last.getTime() < MAX_AGE)) {
                new GeocodeThread(this, last).start();
            } else if (provider != null) {
                locating = true;
                lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                handler.sendEmptyMessageDelayed(LocationHandler.WHAT_TIMEOUT, TIMEOUT);
            } else {
                handler.deliver(new HashMap());
            }
        } catch (SecurityException e) {
            locating = false;
            handler.deliver(new HashMap());
        }
    }

    /**
     * 收到新位置
     */
    void onFix(Location location) {
        locating = false;
        handler.removeMessages(LocationHandler.WHAT_TIMEOUT);
        new GeocodeThread(this, location).start();
    }

    /**
     * 超时未定位,用最后已知位置
     */
    void onTimeout() {
        if (!locating) return;

        locating = false;
        android.location.LocationManager lm = systemManager();
        Location last = null;

        try {
            lm.removeUpdates(listener);
            last = lastKnown(lm);
        } catch (SecurityException e) {
        }

        if (last != null) {
            new GeocodeThread(this, last).start();
        } else {
            handler.deliver(new HashMap());
        }
    }

    /**
     * 主线程中更新params并回调
     */
    void onResult(Map result) {
        params.putAll(result);

        if (resultCallback != null) {
            resultCallback.onResult(params);
        }

        if (mapCallback != null) {
            mapCallback.onResult(params);
        }
    }

    private android.location.LocationManager systemManager() {
        if (context == null) return null;

        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown(android.location.LocationManager lm) {
        Location best = null;

        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);

            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }

        return best;
    }

    public interface MapCallback {
        void onResult(Map params);
    }

    public interface ResultCallback {
        void onResult(Map params);
    }
}
