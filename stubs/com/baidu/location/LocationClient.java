// Stand-in for the location SDK's client: no positioning, it reports the location it is given.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler;
    private final List<c> listeners = new ArrayList<c>();
    private j option;
    private volatile a given;
    private a last;
    private volatile boolean started;

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(c listener) {
        listeners.add(listener);
    }

    // Sets the options used from now on
    public void a(j option) {
        this.option = option;
    }

    // Starts the client; a location given before is reported now
    public void c() {
        started = true;
        poll();
    }

    // Hands the client a location: reported at once when started, else at start
    public void setLocation(a location) {
        given = location;
        if (started) {
            poll();
        }
    }

    // Requests a location: the given one reaches the listeners on the main thread
    public void poll() {
        final a location = given;
        if (!started || location == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                last = location;
                for (c listener : new ArrayList<c>(listeners)) {
                    listener.a(location);
                }
            }
        });
    }

    // The last location reported, or null
    public a read() {
        return last;
    }

    // Forgets the last location reported
    public void reset() {
        last = null;
    }
}
