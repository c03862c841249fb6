/*
 * Downloads either the database archive or the APK for UpdateManager on a background thread,
 * picking the source URL and target path by updateType (2 means database). It streams the HTTP
 * body into the file in 1 KB chunks, stores percent progress on the owner and posts handler
 * message 1 for each chunk. At end of stream it dismisses the progress dialog and posts 3 for the
 * database or 2 for the APK. On any exception it closes the streams, dismisses the dialog, sets
 * toastMessage and posts 4.
 */
package cn.syroto.remote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable {
    final UpdateManager owner;

    DownloadRunnable(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void run() {
        String downPath;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url;
            if (this.owner.updateType == 2) {
                url = new URL(this.owner.dbUrl);
                downPath = this.owner.dbArchivePath;
            } else {
                url = new URL(this.owner.apkUrl);
                downPath = this.owner.apkPath;
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();
            // tempDir is created before the output file is opened; mkdir creates only the last
            // level of the path.
            File file = new File(this.owner.tempDir);
            if (!file.exists()) {
                file.mkdir();
            }
            fos = new FileOutputStream(new File(downPath));
            byte[] buf = new byte[1024];
            int process = 0;
            // Completion is only signalled when the stream ends, not when the download is cancelled
            do {
                int numread = is.read(buf);
                process += numread;
                // Percent of the content length received so far, for example 2048 of 10240 bytes
                // gives (2048 / 10240) * 100 = 20.
                this.owner.progress = (int) (((float) process / ((float) length)) * 100.0f);
                this.owner.handler.sendEmptyMessage(1);
                if (numread <= 0) {
                    if (this.owner.progressDialog != null) {
                        this.owner.progressDialog.dismiss();
                    }
                    if (this.owner.updateType == 2) {
                        this.owner.handler.sendEmptyMessage(3);
                    } else {
                        this.owner.handler.sendEmptyMessage(2);
                    }
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!this.owner.cancelled);
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception closeError) {
            }
            // The dialog is closed on failure as well, so it does not stay on screen after an
            // error.
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
            // The message text depends on which download failed: the database-update failure
            // string for updateType 2, otherwise the general network error.
            this.owner.toastMessage = this.owner.context.getString(this.owner.updateType == 2 ? R.string.msg_db_update_failed : R.string.main_network_err);
            this.owner.handler.sendEmptyMessage(4);
        }
    }
}
