/*
 * Application subclass that, on process start, creates the location SDK client, registers
 * myListener on it, and opens a PrefStore. Other code can reach these through the public fields.
 */
package cn.syroto.remote;

import android.app.Application;
import android.os.Vibrator;

import com.baidu.location.LocationClient;

public class Location extends Application {
    public static String logTag = "Test";

    
   public     LocationClient mLocationClient = null;

    public Vibrator mVibrator;

    public VibrateLocationListener mlistener = null;

    public LocationListener myListener = new LocationListener(this);
    String district,city,address,latitude,longitude;
    PrefStore ps;
    
    @Override
    public void onCreate() {
   	 
    	
        /***
         * 初始化定位sdk
         */
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
    
        ps=new PrefStore(this);
        // The client and store are created before the superclass onCreate runs.
        super.onCreate();
    }

   
}
