package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 单次定位监听
 */
class FixListener implements LocationListener {
    final LocationManager manager;

    FixListener(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        manager.onFix(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
