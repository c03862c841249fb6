/*
 * Reacts to phone call state changes by moving audio off the wired headset during a call and back
 * afterwards. It shares flags through the RemoteApp singleton: speakerToggled records that this
 * listener switched the route. Because of it, ringing followed by off-hook switches only once, and
 * idle restores the route only if a switch happened. Each transition is logged through
 * MainControl.logEvent.
 */
package cn.syroto.remote;

import android.annotation.SuppressLint;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

@SuppressLint({"ResourceAsColor"})
final class CallStateListener extends PhoneStateListener {
    final MainControl mainControl;

    CallStateListener(MainControl control) {
        this.mainControl = control;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                this.mainControl.logEvent("Test", "Main_CALL_STATE_IDLE:,挂电话");
                // Restores only when this listener made the switch and neither callHandled nor
                // callRinging is set; for example ring with headset, answer, hang up gives one
                // switch and one restore.
                if (RemoteApp.getInstance().speakerToggled && !RemoteApp.getInstance().callHandled && !RemoteApp.getInstance().callRinging) {
                    RemoteApp.getInstance().setWiredRoute(true, this.mainControl);
                    RemoteApp.getInstance().speakerToggled = false;
                    return;
                }
                return;
            case TelephonyManager.CALL_STATE_RINGING:
                this.mainControl.logEvent("Test", "Main_CALL_STATE_RINGING:,来电话");
                // The off-hook case repeats this branch, so a call answered without ringing still
                // switches the route.
                if (RemoteApp.getInstance().handsetConnected && !RemoteApp.getInstance().speakerToggled) {
                    RemoteApp.getInstance().setWiredRoute(false, this.mainControl);
                    this.mainControl.prefs.setValue("is_soft_disconnect", "1");
                    RemoteApp.getInstance().speakerToggled = true;
                    Toast.makeText(this.mainControl, this.mainControl.getString(R.string.control_open_speark), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.mainControl.logEvent("Test", "Main_CALL_STATE_OFFHOOK:,接通电话");
                if (RemoteApp.getInstance().handsetConnected && !RemoteApp.getInstance().speakerToggled) {
                    RemoteApp.getInstance().setWiredRoute(false, this.mainControl);
                    this.mainControl.prefs.setValue("is_soft_disconnect", "1");
                    RemoteApp.getInstance().speakerToggled = true;
                    Toast.makeText(this.mainControl, this.mainControl.getString(R.string.control_open_speark), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
