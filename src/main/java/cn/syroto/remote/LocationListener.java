/*
 * Location callbacks for a Location screen. Method a copies b() and c() of each non-null fix into
 * the owner's latitude and longitude strings, sets the address according to the fix's f() code,
 * and when h() is true saves the address and a trimmed province name to preferences and sets the
 * app's controlReady flag. Method b formats a fix into a text block and writes it to the log under
 * Location.logTag.
 */
package cn.syroto.remote;

import android.util.Log;

public class LocationListener implements com.baidu.location.c {
    final Location owner;

    public LocationListener(Location location) {
        this.owner = location;
    }

    public void a(com.baidu.location.a location) {
        if (location != null) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("时间: ");
            sb.append(location.a());
            sb.append("\n纬度: ");
            sb.append(location.b());
            sb.append("\n经度: ");
            sb.append(location.c());
            sb.append("\n精度: ");
            sb.append(location.e());
            this.owner.latitude = String.valueOf(location.b());
            this.owner.longitude = String.valueOf(location.c());
            // Code 61 sets the address to a fixed placeholder string, code 161 joins j(), k() and
            // l() into it, and any other code keeps the previous address.
            if (location.f() == 61) {
                sb.append("\n速度: ").append(location.d()).append("\n卫星 : ").append(location.g());
                this.owner.address = "未知";
            } else if (location.f() == 161) {
                sb.append("\n地址: ").append(location.i());
                this.owner.address = new StringBuilder(String.valueOf(location.j())).append(location.k()).append(location.l()).toString();
            }
            if (location.h()) {
                String provinceName = location.j();
                // A null province becomes an empty string so the replace calls below cannot throw.
                if (provinceName == null) {
                    provinceName = "";
                }
                this.owner.ps.setValue("user_address", this.owner.address);
                // Every 省 and 市 character is removed, not just a trailing one, before the province
                // is stored.
                this.owner.ps.setValue("user_province", provinceName.replace("省", "").replace("市", ""));
                RemoteApp.getInstance().controlReady = true;
            }
        }
    }

    public void b(com.baidu.location.a poiLocation) {
        if (poiLocation != null) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("Poi time : ");
            sb.append(poiLocation.a());
            sb.append("\nerror code : ");
            sb.append(poiLocation.f());
            sb.append("\nlatitude : ");
            sb.append(poiLocation.b());
            sb.append("\nlontitude : ");
            sb.append(poiLocation.c());
            sb.append("\nradius : ");
            sb.append(poiLocation.e());
            // Only code 161 adds the address line; any other code adds a no-information marker
            // instead.
            if (poiLocation.f() == 161) {
                sb.append("\naddr : ");
                sb.append(poiLocation.i());
            } else {
                sb.append("noPoi information");
            }
            Log.i(Location.logTag, sb.toString());
        }
    }
}
