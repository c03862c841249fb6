package cn.syroto.remote;

/**
 * Turns key codes into what the outputs take: the text a built-in IR emitter sends, the hex the
 * sound table plays to the adapter, and the air-conditioner codes built from a state.
 * <p>
 * A key code is hex, as the callers hand it over (the stored bit swap already undone, see
 * Show_Control.reverseBits). It is one IR frame of L + 10 bytes, L being byte 0. Bytes 1..9 are the
 * timing: 1 and 2 leader mark and space (units of two carrier cycles, 0 = no leader), 3 stop mark
 * (non-zero: one more 0-bit mark after the bits), 4 and 5 mark and space of a 0 bit, 6 and 7 of a
 * 1 bit (carrier cycles), 8 carrier period (carrier = 6 553 600 / byte 8 Hz), 9 number of bits
 * sent. Byte 10 is the protocol type, the data bytes follow; bits go out least significant first.
 */
public class CodeCodec {

	/** The test code: 38 kHz, address 00, command 45. */
	static final String DEFAULT_CODE = "05AA55011515153FAD200000FF45BA";
	static final int CLOCK = 6553600;
	/** The air-conditioner keys, by order_ID of the air key template. */
	static final int KEY_POWER = 1, KEY_MODE = 2, KEY_TEMP_UP = 3, KEY_TEMP_DOWN = 4, KEY_FAN = 5,
			KEY_DIRECTION = 6;
	/** Model flag: the power key toggles, the frame carries no power state. */
	static final int FLAG_POWER_TOGGLE = 0x20;
	/** Per model (control_model 1, 2, ...): timing bytes 1..8, type byte, customer byte, flags. */
	static final int[][] AIR_MODELS = {
			{ 0xAA, 0x55, 1, 0x15, 0x15, 0x15, 0x3F, 0xAD, 0x00, 0xB2, 0 },
			{ 0x54, 0x54, 1, 0x15, 0x15, 0x15, 0x3E, 0xAD, 0x01, 0x4D, FLAG_POWER_TOGGLE } };

	/**
	 * Key code to "carrier,mark,space,..." in carrier cycles, for IrSender.send. "" gives the test
	 * code. A code that is no whole frame (odd or non-hex text, L not matching, no carrier, more
	 * bits than data) gives "", which no emitter sends.
	 */
	public String encode(String code) {
		if (code == null || code.equals("")) {
			code = DEFAULT_CODE;
		}
		int[] frame = toBytes(code);
		// For DEFAULT_CODE, L is 5, so 15 bytes. Byte 9 is 0x20 = 32 bits, and the 4 data bytes
		// hold exactly (15 - 11) * 8 = 32.
		if (frame == null || frame.length < 11 || frame[0] + 10 != frame.length || frame[8] == 0
				|| frame[9] > (frame.length - 11) * 8) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		// Rounded to the nearest hertz: (6553600 + 86) / 173 = 37882 for byte 8 = 0xAD.
		text.append((CLOCK + frame[8] / 2) / frame[8]);
		if (frame[1] > 0) {
			// Leader bytes count two-cycle units, so 0xAA, 0x55 become 340, 170.
			text.append(',').append(frame[1] * 2).append(',').append(frame[2] * 2);
		}
		for (int i = 0; i < frame[9]; i++) {
			// Bit i is bit i % 8 of data byte i / 8, least significant first.
			int bit = (frame[11 + i / 8] >> (i % 8)) & 1;
			// A 0 bit takes bytes 4 and 5, a 1 bit bytes 6 and 7.
			text.append(',').append(frame[4 + bit * 2]).append(',').append(frame[5 + bit * 2]);
		}
		if (frame[3] != 0) {
			// The stop mark reuses the 0-bit mark length.
			text.append(',').append(frame[4]);
		}
		return text.toString();
	}

	/**
	 * Code or adapter command to the hex the sound table plays: upper case, spaces dropped, one
	 * check byte added (sum of the bytes mod 256, the check the adapter's own frames carry back,
	 * see Show_Control.parseStudyRecording). Text that is not whole hex bytes gives "".
	 */
	public String decode(String code) {
		int[] bytes = toBytes(code);
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		StringBuilder hex = new StringBuilder();
		int sum = 0;
		for (int b : bytes) {
			hex.append(hex2(b));
			sum += b;
		}
		// E.g. "01 02" gives "010203"; the sum 0x1FF would give check FF.
		return hex.append(hex2(sum & 0xFF)).toString();
	}

	/**
	 * Air-conditioner code of the given model after pressing key on the state params {power, mode,
	 * temperature offset from 16 C, fan, direction}; params is left as it is. Power and direction
	 * toggle, mode (5) and fan (4) step round, temperature stays within 0..14; other keys (10 the
	 * download, 20 the first display) change nothing and send nothing.
	 * Result: [0] the code to send, or for a key that sends nothing the model as two bytes (the
	 * download puts it where a TV download has 0000); [1] the code of the new state; [2] the new
	 * state as "power|mode|temp|fan|direction" (the note format of type 5); [3] [4] [5] the head,
	 * type and data of [1]; [6] the model flags in decimal. Unknown model or short params: null.
	 */
	public String[] buildAirCode(int model, int key, int[] params) {
		if (model < 1 || model > AIR_MODELS.length || params == null || params.length < 5) {
			return null;
		}
		int[] m = AIR_MODELS[model - 1];
		// A copy, so the caller's state changes only when it stores [2].
		int[] s = params.clone();
		boolean button = key >= KEY_POWER && key <= KEY_DIRECTION;
		if (key == KEY_POWER) {
			s[0] = s[0] == 0 ? 1 : 0;
		} else if (key == KEY_MODE) {
			s[1] = (s[1] + 1) % 5;
		} else if (key == KEY_TEMP_UP) {
			s[2] = Math.min(s[2] + 1, 14);
		} else if (key == KEY_TEMP_DOWN) {
			s[2] = Math.max(s[2] - 1, 0);
		} else if (key == KEY_FAN) {
			s[3] = (s[3] + 1) % 4;
		} else if (key == KEY_DIRECTION) {
			s[4] = s[4] == 0 ? 1 : 0;
		}
		// Toggle models send power 1 only on the power key, 0 on the others.
		int power = (m[10] & FLAG_POWER_TOGGLE) != 0 ? (key == KEY_POWER ? 1 : 0) : s[0] & 1;
		// Customer byte, key (0 if no button), a packed byte (power bit 7, mode bits 6..4, fan
		// 3..2, direction bit 1), temperature in C, and the check. E.g. model 1, power from all
		// zero: B2 01 80 10 43, as 0xB2 + 1 + 0x80 + 0x10 = 323, and 323 mod 256 = 0x43.
		int[] data = { m[9], button ? key : 0,
				power << 7 | (s[1] & 7) << 4 | (s[3] & 3) << 2 | (s[4] & 1) << 1, 16 + s[2], 0 };
		data[4] = (data[0] + data[1] + data[2] + data[3]) & 0xFF;
		// L = 6, so 16 bytes: L, 8 timing bytes, bit count, type, and 5 data bytes.
		StringBuilder head = new StringBuilder(hex2(data.length + 1));
		for (int i = 0; i < 8; i++) {
			head.append(hex2(m[i]));
		}
		// 5 data bytes, so 40 bits.
		head.append(hex2(data.length * 8));
		StringBuilder body = new StringBuilder();
		for (int b : data) {
			body.append(hex2(b));
		}
		String frame = head + hex2(m[8]) + body;
		// Model 1 gives "0001".
		return new String[] { button ? frame : hex2(model >> 8) + hex2(model & 0xFF), frame,
				s[0] + "|" + s[1] + "|" + s[2] + "|" + s[3] + "|" + s[4], head.toString(),
				hex2(m[8]), body.toString(), String.valueOf(m[10]) };
	}

	/** Hex text to bytes; spaces are dropped, odd or non-hex text gives null. */
	int[] toBytes(String hex) {
		if (hex == null) {
			return null;
		}
		hex = hex.replaceAll("\\s", "").toUpperCase();
		// "" passes as zero bytes.
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-F]*")) {
			return null;
		}
		int[] bytes = new int[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	static String hex2(int b) {
		// Only the low byte counts: 0x1A3 gives "A3", -1 gives "FF".
		String s = Integer.toHexString(b & 0xFF).toUpperCase();
		return s.length() == 1 ? "0" + s : s;
	}
}
