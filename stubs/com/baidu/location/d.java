// Stand-in for the location SDK's distance-notify listener, as VibrateLocationListener extends it.
package com.baidu.location;

public abstract class d {
    // The location came within the given distance
    public abstract void a(a location, float distance);
}
