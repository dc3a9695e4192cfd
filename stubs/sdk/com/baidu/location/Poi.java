// Stand-in for the Baidu location SDK's point of interest (com.baidu.location.Poi), which is not
// available here. app.location.LocationManager builds these from Android's own location service.
package com.baidu.location;

public class Poi {

    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
