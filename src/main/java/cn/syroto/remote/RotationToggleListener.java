/*
 * Dialog button handler that flips the is_rotray preference between "1" and "0" and swaps the
 * rotateSwitch image to match.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class RotationToggleListener implements DialogInterface.OnClickListener {
    final SecondaryMenuClick holder;

    RotationToggleListener(SecondaryMenuClick menuClick) {
        this.holder = menuClick;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Any value other than "1", including that of an unset key, counts as off and is switched
        // on.
        if (this.holder.control.prefs.getValue("is_rotray").equals("1")) {
            this.holder.control.prefs.setValue("is_rotray", "0");
            this.holder.control.rotateSwitch.setImageResource(R.drawable.switch_off);
            // In both branches the requested orientation swaps between portrait and reverse
            // portrait; any other orientation is left as it is, so only the flag and image change.
            if (this.holder.control.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.holder.control.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (this.holder.control.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                this.holder.control.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            this.holder.control.prefs.setValue("is_rotray", "1");
            this.holder.control.rotateSwitch.setImageResource(R.drawable.switch_on);
            if (this.holder.control.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.holder.control.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (this.holder.control.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                this.holder.control.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
