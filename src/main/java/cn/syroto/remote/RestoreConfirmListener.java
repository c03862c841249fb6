/*
 * Confirm handler of the restore dialog: shows a progress toast, marks a request pending and
 * starts the shared transfer task on a new thread.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Restore shares backupRestoreTask with backup; the earlier httpType decides which one it performs.
 */
class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    RestoreConfirmListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(handler.control, handler.control.getString(R.string.main_mdata_restore_doing), Toast.LENGTH_SHORT).show();
        // Set before the thread starts; a completion case in MainControlHandler, such as 15,
        // clears it.
        handler.control.httpPending = true;
        new Thread(handler.control.backupRestoreTask).start();
    }
}
