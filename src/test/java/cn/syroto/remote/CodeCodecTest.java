package cn.syroto.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The codec's rules: frames to emitter text, codes to sound hex, air-conditioner codes from a state.
 */
public class CodeCodecTest {

	private final CodeCodec codec = new CodeCodec();

	@Test
	public void encodeTurnsAFrameIntoCarrierAndCycleCounts() {
		String[] f = codec.encode("").split(",");
		// An empty frame falls back to DEFAULT_CODE, so both give the same counts.
		assertEquals(codec.encode(CodeCodec.DEFAULT_CODE), codec.encode(""));
		// carrier, leader, 32 bits of 00 FF 45 BA (low bit first), stop mark
		assertEquals(1 + 2 + 64 + 1, f.length);
		// After the carrier come the leader's mark and space, then each bit as a mark of 21 with a
		// space of 21 for 0 or 63 for 1.
		assertEquals("37882,340,170,21,21", String.join(",", f[0], f[1], f[2], f[3], f[4]));
		assertEquals("63", f[20]); // first bit of FF
		assertEquals("63", f[36]); // 45: bit 0 is 1
		assertEquals("21", f[38]); // 45: bit 1 is 0
		// Bit 31's space sits at 66, so index 67 is the stop mark.
		assertEquals("21", f[67]);
		// no leader, no stop mark, 36 kHz carrier; lower case taken
		f = codec.encode("05005500151515 3fb6200000ff45ba").split(",");
		assertEquals(1 + 64, f.length);
		assertEquals("36009", f[0]);
		// With no leader, the first bit's mark follows the carrier at once.
		assertEquals("21", f[1]);
	}

	@Test
	public void encodeGivesNothingForWhatIsNoWholeFrame() {
		assertEquals("", codec.encode("05AA55011515153FAD200000FF45")); // L says one byte more
		assertEquals("", codec.encode("05AA55011515153FAD200000FF45B")); // odd
		assertEquals("", codec.encode("05AA55011515153FAD200000FF45BG")); // not hex
		assertEquals("", codec.encode("05AA550115151530002000 00FF45BA")); // no carrier
		assertEquals("", codec.encode("05AA55011515153FAD280000FF45BA")); // 40 bits, 32 given
	}

	@Test
	public void decodeAddsTheCheckByte() {
		// Spaces are dropped and letters raised; the check byte is the low byte of the sum: 0x05 +
		// 0xAA + 0x55 = 0x104, so 04.
		assertEquals("05AA5504", codec.decode("05 aa55"));
		assertEquals("", codec.decode(""));
		assertEquals("", codec.decode(null));
	}

	@Test
	public void airKeysStepTheStateAndLeaveParamsAlone() {
		int[] params = { 0, 4, 14, 3, 1 };
		assertEquals("1|4|14|3|1", codec.buildAirCode(1, 1, params)[2]);
		assertEquals("0|0|14|3|1", codec.buildAirCode(1, 2, params)[2]);
		assertEquals("0|4|14|3|1", codec.buildAirCode(1, 3, params)[2]);
		assertEquals("0|4|13|3|1", codec.buildAirCode(1, 4, params)[2]);
		assertEquals("0|4|14|0|1", codec.buildAirCode(1, 5, params)[2]);
		assertEquals("0|4|14|3|0", codec.buildAirCode(1, 6, params)[2]);
		// At 0 the third value does not step lower.
		assertEquals("0|4|0|3|1", codec.buildAirCode(1, 4, new int[] { 0, 4, 0, 3, 1 })[2]);
		// The state passed in is left as it was: each call steps its own copy.
		assertArrayEquals(new int[] { 0, 4, 14, 3, 1 }, params);
	}

	@Test
	public void airCodeIsAFrameTheOutputsTake() {
		String[] r = codec.buildAirCode(1, 1, new int[] { 0, 0, 8, 0, 1 });
		assertEquals(7, r.length);
		assertEquals(r[1], r[0]);
		// r[0] and r[1] are the same frame: header, r[4] and data joined.
		assertEquals(r[1], r[3] + r[4] + r[5]);
		assertEquals("06AA55011515153FAD28", r[3]);
		// customer B2, key 1, power on + direction, 24 C, sum
		assertEquals("B20182184D", r[5]);
		assertEquals("0", r[6]);
		// 40 bits give 80 counts, with carrier, leader and stop mark around them.
		assertEquals(1 + 2 + 80 + 1, codec.encode(r[0]).split(",").length);
	}

	@Test
	public void toggleModelAndKeysThatSendNothing() {
		String[] r = codec.buildAirCode(2, 3, new int[] { 1, 0, 8, 0, 1 });
		assertEquals("32", r[6]);
		assertEquals("4D0302196B", r[5]); // no power bit: only the power key toggles
		r = codec.buildAirCode(2, 10, new int[] { 0, 0, 8, 0, 1 });
		assertEquals("0002", r[0]);
		assertEquals("4D00021867", r[5]);
	}

	@Test
	public void airRefusesUnknownModelsAndShortState() {
		// Only models 1 and 2 are known, and the state needs five values.
		assertNull(codec.buildAirCode(0, 1, new int[5]));
		assertNull(codec.buildAirCode(3, 1, new int[5]));
		assertNull(codec.buildAirCode(1, 1, new int[4]));
		assertNull(codec.buildAirCode(1, 1, null));
	}
}
