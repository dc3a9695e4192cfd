package app.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 由经纬度取得地址和附近建筑(Geocoder不可用时只有经纬度)
 */
class GeocodeThread extends Thread {
    final LocationManager manager;
    final Location location;

    GeocodeThread(LocationManager manager, Location location) {
        this.manager = manager;
        this.location = location;
    }

    @Override
    public void run() {
        Map result = new HashMap();
        result.put("latitude", location.getLatitude());
        result.put("longitude", location.getLongitude());
        String address = "";
        String province = "";
        String city = "";
        String county = "";
        String building = "";
        List<Poi> buildings = new ArrayList<Poi>();

        try {
            if (Geocoder.isPresent()) {
                Geocoder geocoder = new Geocoder(LocationManager.context, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);

                if (list != null && list.size() > 0) {
                    Address first = list.get(0);
                    address = first.getMaxAddressLineIndex() >= 0 ? text(first.getAddressLine(0)) : "";
                    province = text(first.getAdminArea());
                    city = first.getLocality() != null ? first.getLocality() : text(first.getSubAdminArea());
                    county = text(first.getSubLocality());
                    List<String> names = new ArrayList<String>();

                    for (Address item : list) {
                        String name = item.getFeatureName() != null ? item.getFeatureName() : item.getThoroughfare();

                        if (name != null && name.length() > 0 && !names.contains(name)) {
                            names.add(name);
                            buildings.add(new Poi(name));
                        }
                    }

                    if (names.size() > 0) {
                        building = names.get(0);
                    }

                    if (address.length() == 0) {
                        address = province + city + county + building;
                    }
                }
            }
        } catch (Exception e) {
            // 无网络或无地址服务时只保留经纬度
        }

        result.put("address", address);
        result.put("nearbyProvince", province);
        result.put("nearbyCity", city);
        result.put("nearbyCounty", county);
        result.put("nearbyBuilding", building);
        result.put("nearbyBuildings", buildings);
        manager.handler.deliver(result);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
