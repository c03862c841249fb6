/*
 * Consumes the Back key on the dialog it is attached to, so Back cannot close it; every other key
 * returns false and gets default handling.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainControlHandler handler;

    BackKeyListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 屏蔽返回键, 进度对话框不可取消
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
