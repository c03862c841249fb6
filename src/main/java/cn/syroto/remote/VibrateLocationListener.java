/*
 * Vibrates the owning Location's vibrator for 1000 ms on each call to a, ignoring both arguments.
 */
package cn.syroto.remote;

public class VibrateLocationListener extends com.baidu.location.d {
    Location owner;

    public void a(com.baidu.location.a location, float radius) {
        this.owner.mVibrator.vibrate(1000L);
    }
}
