package cn.syroto.remote;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Recorder of the learn job. It records the microphone as 16-bit mono PCM at 44100 Hz into a WAV
 * file: a 44-byte RIFF header, then the samples little-endian. Show_Control's decoders read the
 * whole file as such samples. The AudioRecord reports every TIMER_INTERVAL ms to
 * RecordPositionListener, which appends that period's samples. Use: create, setOutputFile,
 * prepare, start, then stop, reset, release and finish.
 */
public class AudioRecorder {

	static final int SAMPLE_RATE = 44100;
	static final int TIMER_INTERVAL = 120;

	AudioRecord audioRecord;
	RecordState state;
	RandomAccessFile outputStream;
	String filePath;
	byte[] buffer;
	short bitDepth = 16;
	short channels = 1;
	int framePeriod;
	int totalBytes;
	int maxLevel;

	/**
	 * The learn job records uncompressed (false); the decoders read nothing else, so this
	 * recorder always records PCM.
	 */
	public static AudioRecorder create(Boolean compressed) {
		return new AudioRecorder();
	}

	AudioRecorder() {
		try {
			// One notification period in samples: 44100 * 120 / 1000 = 5292.
			framePeriod = SAMPLE_RATE * TIMER_INTERVAL / 1000;
			// Room for two periods, and never less than the device needs.
			int bufferSize = framePeriod * 2 * bitDepth * channels / 8;
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			if (bufferSize < minSize) {
				bufferSize = minSize;
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// On failure state is ERROR, and every later step then refuses to run.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new Exception("AudioRecord initialization failed");
			}
			audioRecord.setRecordPositionUpdateListener(new RecordPositionListener(this));
			audioRecord.setPositionNotificationPeriod(framePeriod);
			state = RecordState.INITIALIZING;
		} catch (Exception e) {
			Log.e(AudioRecorder.class.getName(), "" + e.getMessage());
			state = RecordState.ERROR;
		}
	}

	public void setOutputFile(String path) {
		if (state == RecordState.INITIALIZING) {
			filePath = path;
		}
	}

	/**
	 * Opens the file and writes the WAV header; its two sizes stay 0 until stop().
	 */
	public void prepare() {
		try {
			if (state == RecordState.INITIALIZING && filePath != null) {
				outputStream = new RandomAccessFile(filePath, "rw");
				outputStream.setLength(0);
				outputStream.writeBytes("RIFF");
				// RandomAccessFile writes big-endian, so every header number is byte-reversed to
				// WAV's little-endian. This is the RIFF size at offset 4, filled in by stop().
				outputStream.writeInt(0);
				outputStream.writeBytes("WAVEfmt ");
				// fmt chunk of 16 bytes, format 1 (PCM).
				outputStream.writeInt(Integer.reverseBytes(16));
				outputStream.writeShort(Short.reverseBytes((short) 1));
				outputStream.writeShort(Short.reverseBytes(channels));
				outputStream.writeInt(Integer.reverseBytes(SAMPLE_RATE));
				// Byte rate 44100 * 1 * 16 / 8 = 88200; the block align below is 2.
				outputStream.writeInt(Integer.reverseBytes(SAMPLE_RATE * channels * bitDepth / 8));
				outputStream.writeShort(Short.reverseBytes((short) (channels * bitDepth / 8)));
				outputStream.writeShort(Short.reverseBytes(bitDepth));
				outputStream.writeBytes("data");
				// Data size at offset 40, filled in by stop().
				outputStream.writeInt(0);
				// One period's bytes: 5292 * 16 / 8 * 1 = 10584.
				buffer = new byte[framePeriod * bitDepth / 8 * channels];
				state = RecordState.READY;
			} else {
				state = RecordState.ERROR;
			}
		} catch (IOException e) {
			Log.e(AudioRecorder.class.getName(), "" + e.getMessage());
			state = RecordState.ERROR;
		}
	}

	public void start() {
		if (state == RecordState.READY) {
			totalBytes = 0;
			audioRecord.startRecording();
			state = RecordState.RECORDING;
		} else {
			state = RecordState.ERROR;
		}
	}

	/**
	 * Stops recording, writes the RIFF and data sizes into the header and closes the file.
	 */
	public void stop() {
		if (state == RecordState.RECORDING) {
			audioRecord.stop();
			try {
				outputStream.seek(4);
				// 36 + data bytes: the 44-byte header minus the 8 bytes of "RIFF" and this size
				// field.
				outputStream.writeInt(Integer.reverseBytes(36 + totalBytes));
				outputStream.seek(40);
				outputStream.writeInt(Integer.reverseBytes(totalBytes));
				outputStream.close();
			} catch (IOException e) {
				Log.e(AudioRecorder.class.getName(), "" + e.getMessage());
				state = RecordState.ERROR;
				return;
			}
			state = RecordState.STOPPED;
		} else {
			state = RecordState.ERROR;
		}
	}

	/**
	 * Back to INITIALIZING, so another output file could be set.
	 */
	public void reset() {
		// ERROR is left as it is, so a failed recorder stays failed.
		if (state != RecordState.ERROR) {
			filePath = null;
			maxLevel = 0;
			state = RecordState.INITIALIZING;
		}
	}

	public void release() {
		// Stopping first writes the header sizes before the AudioRecord goes.
		if (state == RecordState.RECORDING) {
			stop();
		}
		if (audioRecord != null) {
			audioRecord.release();
		}
	}

	/**
	 * Drops the AudioRecord, buffer and file; a period report still queued then ends in
	 * RecordPositionListener's NullPointerException branch.
	 */
	public void finish() {
		audioRecord = null;
		buffer = null;
		outputStream = null;
		state = RecordState.STOPPED;
	}

	short toSample(byte lo, byte hi) {
		// Little-endian pair to a signed sample. lo is masked so its sign bit does not spread;
		// e.g. lo 0xFF, hi 0x00 gives 255, and hi 0xFF, lo 0xFF gives -1.
		return (short) ((hi << 8) | (lo & 0xff));
	}
}
