/*
 * Touch listener that dismisses and forgets Show_Control's popupWindow when it exists and is
 * showing. It returns true for every touch, so the touched view gets no further handling of the
 * event.
 */
package cn.syroto.remote;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final Show_Control showControl;

    TouchDismissListener(Show_Control control) {
        this.showControl = control;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (!(this.showControl.popupWindow == null || !this.showControl.popupWindow.isShowing() || this.showControl.popupWindow == null)) {
            this.showControl.popupWindow.dismiss();
            this.showControl.popupWindow = null;
        }
        return true;
    }
}
