// Stand-in for the location SDK's location: the values it was made with, as LocationListener reads them.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class a {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private final String time;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String district;

    // A fix with an address (network type) when province is given, else a plain fix (GPS type)
    public a(double latitude, double longitude, float radius, String province, String city, String district) {
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String a() {
        return time;
    }

    public double b() {
        return latitude;
    }

    public double c() {
        return longitude;
    }

    // Speed: the stand-in does not move
    public float d() {
        return 0f;
    }

    public float e() {
        return radius;
    }

    public int f() {
        return h() ? TYPE_NETWORK : TYPE_GPS;
    }

    // Satellites in use: none
    public int g() {
        return 0;
    }

    public boolean h() {
        return province != null;
    }

    public String i() {
        return h() ? province + city + district : null;
    }

    public String j() {
        return province;
    }

    public String k() {
        return city;
    }

    public String l() {
        return district;
    }
}
