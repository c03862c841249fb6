/*
 * Periodic AudioRecord callback that drains audio into the recorder's buffer, writes it to the
 * output stream, adds the byte count to totalBytes and raises maxLevel to the largest sample value
 * seen. Samples are read as byte pairs when bitDepth is 16, otherwise as single bytes.
 */
package cn.syroto.remote;

import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;

class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    final AudioRecorder recorder;

    RecordPositionListener(AudioRecorder audioRecorder) {
        this.recorder = audioRecorder;
    }

    public void onPeriodicNotification(AudioRecord recorder) {
        try {
            // A negative read result is clamped to zero, so nothing is written and totalBytes is
            // unchanged.
            int count = Math.max(0, this.recorder.audioRecord.read(this.recorder.buffer, 0, this.recorder.buffer.length));
            this.recorder.outputStream.write(this.recorder.buffer, 0, count);
            this.recorder.totalBytes = this.recorder.totalBytes + count;
            int i;
            if (this.recorder.bitDepth == 16) {
                // Each byte pair forms one sample, so a 1024-byte buffer is scanned as 512
                // samples.
                for (i = 0; i < this.recorder.buffer.length / 2; i++) {
                    short curSample = this.recorder.toSample(this.recorder.buffer[i * 2], this.recorder.buffer[(i * 2) + 1]);
                    if (curSample > this.recorder.maxLevel) {
                        this.recorder.maxLevel = curSample;
                    }
                }
                return;
            }
            for (i = 0; i < this.recorder.buffer.length; i++) {
                if (this.recorder.buffer[i] > this.recorder.maxLevel) {
                    this.recorder.maxLevel = this.recorder.buffer[i];
                }
            }
        } catch (IOException e) {
            Log.e(AudioRecorder.class.getName(), "Error occured in updateListener, recording is aborted");
            Log.e(AudioRecorder.class.getName(), e.getMessage());
        } catch (NullPointerException npe) {
            Log.e("Test", "读取bufffer 错误");
        }
    }

    public void onMarkerReached(AudioRecord recorder) {
    }
}
