/*
 * Button handler of the restore result dialog; it does nothing beyond the dialog closing, as case
 * 15 has already switched page and rebuilt the tabs.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class RestoreSuccessListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    RestoreSuccessListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
