package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Marks a request as pending before starting backupRestoreTask, so other requests see the busy flag at
 * once.
 */
class BackupConfirmListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    BackupConfirmListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(handler.control, handler.control.getString(R.string.main_mdata_back_doing), Toast.LENGTH_SHORT).show();
        handler.control.httpPending = true;
        new Thread(handler.control.backupRestoreTask).start();
    }
}
