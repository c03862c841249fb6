/*
 * Starts one study round from the edit dialog's button, unless a round is already running. It
 * saves the two inputs into Show_Control as customName and customEnName, clears messageText and
 * studyMessage, and sets studyFlag and recordingActive. It then sends message 2 to Show_Control's
 * handler, which does the recording work.
 */
package cn.syroto.remote;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

class StudyStartClickListener implements View.OnClickListener {
    final Show_Control showControl;
    private final EditText nameInput;
    private final EditText codeInput;

    StudyStartClickListener(Show_Control control, EditText nameEdit, EditText codeEdit) {
        this.showControl = control;
        this.nameInput = nameEdit;
        this.codeInput = codeEdit;
    }

    public void onClick(View v) {
        // studyFlag blocks re-entry until handler message 3 or 4 unlocks it.
        if (!this.showControl.studyFlag) {
            // Keep the dialog open after the button click
            try {
                // The field is looked up on the superclass of the dialog's class; if it is absent
                // or cannot be accessed, the error is printed and the round still starts.
                Field field = this.showControl.editDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(this.showControl.editDialog, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            this.showControl.studyMessage = "";
            this.showControl.studyFlag = true;
            this.showControl.recordingActive = true;
            this.showControl.customName = this.nameInput.getText().toString();
            this.showControl.customEnName = this.codeInput.getText().toString();
            this.showControl.messageText.setText("");
            // Sent through the handler, so the progress dialog and recorder are set up on its
            // looper after this click returns.
            Message msg = new Message();
            msg.what = 2;
            this.showControl.handler.sendMessage(msg);
        }
    }
}
