/*
 * Touch handler for the test button. A press swaps to the pressed image and calls
 * playTestTone(false); with deviceType 0 it then shows the test dialog, otherwise it shows a
 * success or failure toast based on sendOk. A release restores the normal image. Returning true
 * consumes every event, so both press and release reach this handler.
 */
package cn.syroto.remote;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;

class TestButtonTouchListener implements View.OnTouchListener {
    final MainControl owner;

    TestButtonTouchListener(MainControl mainControl) {
        this.owner = mainControl;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.testButton.setImageResource(R.drawable.main_test_button_press);
                this.owner.playTestTone(false);
                if (this.owner.deviceType == 0) {
                    this.owner.showTestDialog();
                    break;
                } else if (this.owner.playEnabled) {
                    // playEnabled is cleared and a SetIdleTask is scheduled 2000 ms later, so taps
                    // while the flag is false skip the toast entirely.
                    this.owner.playEnabled = false;
                    new Timer().schedule(new SetIdleTask(this.owner), 2000);
                    if (this.owner.deviceType == 0) {
                        Toast.makeText(this.owner, this.owner.getString(R.string.main_control_test_msg), Toast.LENGTH_SHORT).show();
                        break;
                    } else if (this.owner.sendOk) {
                        Toast.makeText(this.owner, this.owner.getString(R.string.main_control_device_success), Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        Toast.makeText(this.owner, this.owner.getString(R.string.main_control_device_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.owner.testButton.setImageResource(R.drawable.main_test_button);
                break;
        }
        return true;
    }
}
