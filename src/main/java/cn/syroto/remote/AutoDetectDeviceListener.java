/*
 * Picks an infrared device type from the phone's model name and OS level when a dialog button is
 * pressed. It then saves the type, shows its name, creates the matching transmitter object and
 * reports the choice in a toast.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.dalnerex.comm.InfraredCommHandler;
import com.dalnerex.comm.IrTransmitter;

class AutoDetectDeviceListener implements DialogInterface.OnClickListener {
	final MainControl control;

	AutoDetectDeviceListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		String model = Build.MODEL.toUpperCase();
		int sdkVersion = Build.VERSION.SDK_INT;
		// The model is upper-cased first, so these checks ignore case. For example, "SM-G900F"
		// matches "G900" and gives type 2 on SDK 19 or later, or type 3 below 19. If nothing
		// matches, the earlier deviceType stays.
		if(model.contains("I9192") || model.contains("C01") || model.contains("I95") || model.contains("G800") || model.contains("G900") || model.contains("N900") || model.contains("N910")) {
			if(sdkVersion < 19) {
				this.control.deviceType = 3;
			} else {
				this.control.deviceType = 2;
			}
		}

		// Later checks overwrite earlier ones, so a model that matches several keys ends with the
		// last match.
		if(model.contains("MI 4")) {
			this.control.deviceType = 4;
		}

		if(model.contains("HTC ONE")) {
			this.control.deviceType = 5;
		}

		this.control.prefs.setValue("save_device", String.valueOf(this.control.deviceType));
		// deviceType indexes deviceNames, so it must stay within that array.
		this.control.deviceText.setText(this.control.deviceNames[this.control.deviceType]);
		if(this.control.deviceType > 0) {
			try {
				if(this.control.deviceType == 3) {
					MainControl.infraredDevice = new InfraredCommHandler();
				} else {
					MainControl.infraredDevice = new IrTransmitter();
				}
			} catch (NoClassDefFoundError e) {
				this.control.sendOk = false;
			}
		}

		Toast.makeText(this.control, this.control.getString(R.string.main_anto_dect_msg0) + this.control.deviceNames[this.control.deviceType] + this.control.getString(R.string.main_anto_dect_msg1), Toast.LENGTH_SHORT).show();
		dialog.cancel();
	}
}
