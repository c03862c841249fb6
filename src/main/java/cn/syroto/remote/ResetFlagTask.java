/*
 * Timer task that clears Show_Control's busy flag once, then cancels itself so it does not repeat.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {

	final Show_Control control;

	ResetFlagTask( Show_Control control) {
		super();
		this.control = control;
	}
	public void run() {
		control.busy = false; 
		 this .cancel();
	}
}
