/*
 * Button handler of the key-test result dialog; it does nothing, as case 19 has already refreshed
 * the list and tabs.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class TestResultListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    TestResultListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
