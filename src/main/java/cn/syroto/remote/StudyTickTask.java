package cn.syroto.remote;

import java.util.TimerTask;

/**
 * Timer task that starts recording the learnt key into recordFilePath, once the learn command
 * has gone to the adapter. RecordStopTask stops it.
 */
class StudyTickTask extends TimerTask {

	final Show_Control control;

	StudyTickTask(Show_Control control) {
		super();
		this.control = control;
	}

	public void run() {
		control.recorder = AudioRecorder.create(false);
		Show_Control.recordToFile(control.recorder, control.recordFilePath);
		// Cancels itself after the first run, so even a repeating schedule records only once.
		this.cancel();
	}
}
