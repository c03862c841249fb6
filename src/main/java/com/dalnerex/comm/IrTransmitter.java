/*
 * Sends IR codes through Android's consumer IR service, which the constructor fetches once from
 * the app context.
 */
package com.dalnerex.comm;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.Log;

import cn.syroto.remote.MainControl;

public class IrTransmitter  implements IrSender{
	private ConsumerIrManager irManager;

	public IrTransmitter() {
		try {

			irManager = (ConsumerIrManager) MainControl.getAppContext()
					.getSystemService(Context.CONSUMER_IR_SERVICE);
			if (irManager == null) {
				logDebug("irda", "IR service is null");
			} else {
				logDebug("irda", "get IR service");
			}

			if (irManager.hasIrEmitter()) {
				logDebug("irda", "find IR device");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Debug messages are logged only while MainControl.cloudMode is set.
	 */
	public void logDebug(String name,String message){
		if (MainControl.cloudMode) {
			Log.d(name, message);
		}
	}
	@Override
	public boolean send(String irKeyCodeStr,int sendMode) {
		boolean isSuccess =false;
		try {
			if (irManager != null && irManager.hasIrEmitter()) {
				// Expects "frequency,v1,v2,...": there must be more than three fields, the first
				// is the carrier frequency, and the rest become the pattern.
				String split_codes[] = irKeyCodeStr.trim().split(",");
				if (!(split_codes == null || split_codes.length <= 3)) {
					int patter[] = new int[split_codes.length - 1];
					int frequency = Integer.valueOf(split_codes[0]);
					// Microseconds per carrier cycle, rounded: 38000 Hz gives 26.3, plus 0.5,
					// truncated to 26.
					int unit=(int)(1000000f/frequency+0.5f);

					for (int i = 1; i < split_codes.length; i++) {
						// sendMode 0 means the values are already durations; otherwise each is a
						// count of carrier cycles scaled by unit.
						if(sendMode==0){
							patter[i - 1] = Integer.valueOf(split_codes[i]);
						}else{
							patter[i - 1] = Integer.valueOf(split_codes[i])*unit;
						}
					}
					// ConsumerIrManager takes the pattern as alternating on and off durations in
					// microseconds.
					irManager.transmit(frequency, patter);
					logDebug("irda", "android send OK");
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			// Non-numeric fields or a failed transmit end up here and return false.
			isSuccess = false;
		}
		return isSuccess;
	}
}
