/*
 * Application-wide holder of shared flags and helpers used by the activities and listeners.
 * getInstance hands out one instance whose fields callers read and write directly, such as the
 * chosen brand and the headset and call flags used by the call state listener. loadHandsetStatus
 * derives the headset flags from a stored plug intent, and setWiredRoute reports the wired route
 * through reflection. exitApp finishes every activity registered with addActivity before ending
 * the process.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RemoteApp extends Application {
    private static RemoteApp instance = null;
    private List activities = new LinkedList();
    public boolean autoConnect = true;
    public String brandId = "";
    public String brandName = "";
    public boolean callHandled = false;
    public boolean callRinging = false;
    public boolean controlReady = false;
    public boolean dialing = false;
    public int exitMode = 0;
    public boolean exitFlag = false;
    public String packageName = "cn.syroto.remote";
    public boolean enabled = true;
    public Intent handsetIntent = null;
    public boolean handsetConnected = false;
    public String lastTag = "";
    public boolean microphoneOn = false;
    public int mode = 1;
    public boolean pendingCall = false;
    public boolean speakerRouted = false;
    public boolean speakerToggled = false;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static RemoteApp getInstance() {
        if (instance == null) {
            instance = new RemoteApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void logDebug(String tag, String text) {
        // Logs only while MainControl.cloudMode is set; otherwise the message is dropped.
        if (MainControl.cloudMode) {
            Log.d(tag, text);
        }
    }

    // Reports a wired headset as plugged or unplugged through the hidden AudioManager API
    public void setWiredRoute(boolean route, Context context) {
        int state = 1;
        int device = 8;
        try {
            Class<?> audioClass = Class.forName("android.media.AudioManager");
            Object audioManager = audioClass.getConstructor(Context.class).newInstance(context);
            Method method = audioClass.getMethod("setWiredDeviceConnectionState", Integer.TYPE, Integer.TYPE, String.class);
            // Example: route false with microphoneOn true invokes the method with device 4 and
            // state 0 and sets speakerRouted; route true without a microphone passes 8 and 1.
            if (!route) {
                state = 0;
            }
            if (this.microphoneOn) {
                device = 4;
            }
            if (!route) {
                this.speakerRouted = true;
            }
            method.invoke(audioManager, Integer.valueOf(device), Integer.valueOf(state), "h2w");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadHandsetStatus() {
        boolean micPresent = true;
        if (this.handsetIntent != null) {
            // Example: state 1 and microphone 1 make handsetConnected and microphoneOn true; a
            // missing state extra counts as unplugged.
            int plugState = this.handsetIntent.getIntExtra("state", 0);
            this.handsetConnected = plugState > 0;
            logDebug("Test", "is_handset_connected:" + String.valueOf(this.handsetConnected));
            String headsetName = this.handsetIntent.getStringExtra("name");
            logDebug("Test", "name:" + headsetName);
            // microphoneOn is only updated while connected, so after unplugging it keeps its
            // previous value.
            if (this.handsetConnected) {
                int micFlag = this.handsetIntent.getIntExtra("microphone", 0);
                boolean hasMicrophone;
                if (micFlag <= 0) {
                    hasMicrophone = false;
                } else {
                    hasMicrophone = micPresent;
                }

                this.microphoneOn = hasMicrophone;
            }

            logDebug("Test", "microphone:" + String.valueOf(this.microphoneOn));
            // The call flags are cleared only when a plug intent is present.
            this.callRinging = false;
            this.callHandled = false;
            this.pendingCall = false;
        } else {
            logDebug("Test", "HandsetStatus:null");
        }
    }

    public void exitApp() {
        Iterator iterator = this.activities.iterator();

        // Activities are finished in registration order before System.exit ends the process, so
        // nothing after exitApp runs.
        while (iterator.hasNext()) {
            ((Activity) iterator.next()).finish();
        }

        System.exit(0);
    }
}
