// Stand-in for the location SDK's listener interface, as LocationListener implements it.
package com.baidu.location;

public interface c {
    // A location was received
    void a(a location);

    // A location with points of interest was received
    void b(a poiLocation);
}
