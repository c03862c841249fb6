/*
 * Cancel handler of the restore confirm dialog; it starts nothing, and httpPending stays cleared
 * as case 13 left it.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    RestoreCancelListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
