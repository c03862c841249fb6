// Stand-in for the location SDK's client options, as MainControl.initLocation sets them.
package com.baidu.location;

/**
 * Each setter only records its argument in a package-private field and checks nothing.
 */
public class j {
    boolean openGps;
    String coorType;
    String serviceName;
    String addrType;
    int priority;
    int scanSpan;
    boolean disableCache;

    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void c(String serviceName) {
        this.serviceName = serviceName;
    }

    public void b(String addrType) {
        this.addrType = addrType;
    }

    public void b(int priority) {
        this.priority = priority;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void b(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
