package com.dalnerex.comm;

import android.util.Log;

import java.lang.reflect.Method;

import cn.syroto.remote.MainControl;

/**
 * Sends through the built-in emitter of phones before Android 4.4, which the system offers as the
 * "irda" service; it takes the text "carrier,count,count,..." itself, counts in carrier cycles.
 * The service is reached by name and reflection, so a phone without it reports failure.
 */
public class InfraredCommHandler implements IrSender {
	private Object irService;
	private Method irSend;

	public InfraredCommHandler() {
		try {
			// For an unknown service name this yields null, so a phone without irda leaves irSend
			// null and send always fails.
			irService = MainControl.getAppContext().getSystemService("irda");
			if (irService == null) {
				logDebug("irda", "IR service is null");
			} else {
				irSend = irService.getClass().getMethod("write_irsend", String.class);
				logDebug("irda", "get IR service");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logDebug(String name, String message) {
		// Debug logs appear only while cloudMode is set.
		if (MainControl.cloudMode) {
			Log.d(name, message);
		}
	}

	@Override
	public boolean send(String irKeyCodeStr, int sendMode) {
		boolean isSuccess = false;
		try {
			// Same text as IrTransmitter takes; fewer than four fields is treated as failure.
			if (irSend != null && irKeyCodeStr.trim().split(",").length > 3) {
				irSend.invoke(irService, irKeyCodeStr.trim());
				logDebug("irda", "irda send OK");
				isSuccess = true;
			}
		} catch (Exception e) {
			// Any invocation error, or a null code string, is reported as false instead of
			// reaching the caller.
			isSuccess = false;
		}
		return isSuccess;
	}
}
