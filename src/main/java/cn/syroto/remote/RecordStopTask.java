/*
 * Timer task that ends a learning recording on Show_Control. It closes the progress dialog, stops
 * and releases the recorder and waits 200 ms. It then decodes the capture and posts the outcome to
 * control.handler as what 3 on a match or what 4 otherwise.
 */
package cn.syroto.remote;

import android.os.Message;

import java.util.TimerTask;

class RecordStopTask extends TimerTask {

	final Show_Control control;

	RecordStopTask( Show_Control control) {
		super();
		this.control = control;
	}
	public void run() {
		 if (control.progressDialog!= null) {
			 control.progressDialog.dismiss(); 
		 } 
		 control.recordingActive = false;
		 Show_Control.finishRecording(control.recorder);
		 Show_Control.releaseRecorder(control.recorder);
		 control.recorder.finish();
		 try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		 control.logEvent("Test", "录音停止,开始解码");

		 // cancel only stops later runs of this task; the decoding below still runs in this pass.
		 this .cancel();
		 boolean is_matched;
		 // MainControl.soundEnabled selects decodeRecording; otherwise parseStudyRecording does
		 // the matching.
		 if (MainControl.soundEnabled) {
			 is_matched =control.decodeRecording();
		 } else {
			 is_matched =control.parseStudyRecording();
		 }
		 if (is_matched) {
			   Message msg = new Message();
			   msg.what= 3;
			   control.handler.sendMessage(msg);
		 } else {
				Message msg = new Message();
				msg.what=4;
				control.handler.sendMessage(msg);
		 }
	}
}
