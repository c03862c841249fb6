/*
 * Applies the device type chosen from a list dialog. When the choice differs from the current
 * type, it is saved and its name shown. The matching transmitter is then created, a test tone is
 * played, and success or failure is reported.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalnerex.comm.InfraredCommHandler;
import com.dalnerex.comm.IrTransmitter;

class DeviceSelectListener implements DialogInterface.OnClickListener {
	final MainControl control;

	DeviceSelectListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Picking the current type again does nothing beyond closing the dialog.
		if(this.control.deviceType != which) {
			this.control.deviceType = which;
			this.control.prefs.setValue("save_device", String.valueOf(this.control.deviceType));
			this.control.deviceText.setText(this.control.deviceNames[this.control.deviceType]);
			// Position 0 creates no transmitter and shows no toast. Position 3 uses
			// InfraredCommHandler, and every other positive position uses IrTransmitter.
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

			this.control.playTestTone(false);
			if(this.control.deviceType > 0) {
				if(this.control.sendOk) {
					Toast.makeText(this.control, this.control.getString(R.string.main_control_device_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this.control, this.control.getString(R.string.main_control_device_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
