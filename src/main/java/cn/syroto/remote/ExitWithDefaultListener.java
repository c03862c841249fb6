/*
 * Exits Show_Control the way ExitListener does, by marking it destroyed, resetting con_id to 0 and
 * finishing it. Before that, it sets RemoteApp.exitFlag and copies controlType into exitMode on
 * the shared singleton.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class ExitWithDefaultListener implements DialogInterface.OnClickListener {
    final Show_Control showControl;

    ExitWithDefaultListener(Show_Control control) {
        this.showControl = control;
    }

    public void onClick(DialogInterface dialog, int which) {
        RemoteApp.getInstance().exitFlag = true;
        RemoteApp.getInstance().exitMode = this.showControl.controlType;
        this.showControl.destroyed = true;
        this.showControl.settings.setValue("con_id", String.valueOf(0));
        this.showControl.finish();
    }
}
