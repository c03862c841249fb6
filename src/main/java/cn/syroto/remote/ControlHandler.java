/*
 * Turns numbered messages from Show_Control's study flow into UI and recording work on the
 * handler's looper. Message 2 starts a study: it shows a progress dialog and schedules a
 * RecordStopTask, then either plays a signal or starts an AudioRecorder. Messages 3 and 4 put a
 * result into numberInput and messageText and clear studyFlag, which lets StudyStartClickListener
 * start a new round. Message 5 shows testMessage as a toast, 12 clears busy, and other codes are
 * ignored.
 */
package cn.syroto.remote;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;

class ControlHandler extends Handler {
    final Show_Control showControl;

    ControlHandler(Show_Control control) {
        this.showControl = control;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                showControl.logEvent("Test", "录音开始");
                showControl.progressDialog = ProgressDialog.show(showControl, showControl.appTitle, showControl.getString(R.string.control_study_msg));
                // Either way the RecordStopTask fires 5000 ms later on a fresh Timer thread.
                if (MainControl.soundEnabled) {
                    new Timer().schedule(new RecordStopTask(this.showControl), 5000);
                } else {
                    new Timer().schedule(new RecordStopTask(this.showControl), 5000);
                }
                this.showControl.recordingActive = true;
                // With sound enabled, a StudyTickTask is queued 200 ms out and FC followed by
                // toHex of currentIndex is played; otherwise audio is recorded to recordFilePath.
                if (MainControl.soundEnabled) {
                    new Timer().schedule(new StudyTickTask(this.showControl), 200);
                    String command = "FC" + showControl.toHex(showControl.currentIndex);
                    showControl.playSignal(command, 1);
                    return;
                }
                this.showControl.recordingActive = true;
                this.showControl.recorder = AudioRecorder.create(false);
                Show_Control.recordToFile(this.showControl.recorder, this.showControl.recordFilePath);
                return;
            case 3:
                this.showControl.numberInput.setText(showControl.reverseBits(this.showControl.studiedCode, 0));
                this.showControl.messageText.setText(this.showControl.studyMessage + "," + this.showControl.getString(R.string.mod_edit_but_code_len) + this.showControl.studiedCode.length());
                this.showControl.studyFlag = false;
                return;
            case 4:
                this.showControl.numberInput.setText(showControl.reverseBits(this.showControl.codes[this.showControl.currentIndex], 0));
                this.showControl.messageText.setText(this.showControl.studyMessage);
                this.showControl.studyFlag = false;
                return;
            case 5:
                Toast.makeText(this.showControl, showControl.testMessage, Toast.LENGTH_SHORT).show();
                return;
            case 12:
                this.showControl.busy = false;
                return;
            default:
                return;
        }
    }
}
