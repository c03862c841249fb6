#!/usr/bin/env python3
"""Makes the sound assets: tsg_str.tsg, start.tsg, sstart.tsg, end.tsg (src/main/assets).

All four hold raw PCM as hex text (44.1 kHz, stereo, 16-bit little-endian, no RIFF header: the app
writes the header itself). The app plays  start.tsg + fragment(low digit) + fragment(high digit)
for each code byte + end.tsg.  tsg_str.tsg holds the 16 fragments, line k for hex digit k, the first
line after a UTF-8 byte-order mark (the app drops the first character of the first line).

Line code (the one Show_Control.parseStudyRecording reads back from the dongle): a square wave,
the same on both channels, low half first, so each period runs from falling edge to falling edge:
short (S, 22 samples) or separator (P, 35 samples).  Lead-in: 40 S then P.  Each bit: 2 S (0)
or 6 S (1) then P, bits of a digit lowest first.  End: 12 S (9 or more end a frame), then silence.
sstart.tsg (mono setting) has a longer silence and lead-in, for outputs slow to settle.

Run: python3 src/main/db/make_tsg.py   (checks the result, then writes the assets)
"""
import io, os, struct, wave

AMP = 0x6000
SHORT, SEP = 22, 35
ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')


def period(n):
    return [-AMP] * (n - n // 2) + [AMP] * (n // 2)


def hexpcm(samples):
    return ''.join(struct.pack('<hh', s, s).hex().upper() for s in samples)


def fragment(digit):
    out = []
    for bit in range(4):
        out += period(SHORT) * (6 if digit >> bit & 1 else 2) + period(SEP)
    return out


def start(silence, lead):
    return [0] * silence + period(SHORT) * lead + period(SEP)


END = period(SHORT) * 12 + [0] * 256
START = start(256, 40)
SSTART = start(512, 80)


def parse_bits(samples):
    """The bit scan of Show_Control.parseStudyRecording, on one channel."""
    widths, run, high = [], 0, False
    for s in samples:
        if s <= 0:
            if high:
                widths.append(run)
                run = 0
            high = False
        else:
            high = True
        run += 1
    short = [18 < w < 28 for w in widths]
    sep = [31 < w < 38 for w in widths]
    streak, pos = 0, 0
    while pos < len(widths):
        streak = streak + 1 if short[pos] else 0
        if streak > 30:
            break
        pos += 1
    while not sep[pos]:
        pos += 1
    bits, streak = '', 0
    for k in range(pos, len(widths)):
        if short[k]:
            streak += 1
            if streak >= 9:
                break
        elif sep[k]:
            if streak > 0:
                bits += '1' if streak >= 5 else '0'
            streak = 0
    return bits


def wav(start_hex, code, table, end_hex):
    """The file MainControl.playCode writes (header built the same way)."""
    data = start_hex + ''.join(table[int(code[i + 1], 16)] + table[int(code[i], 16)]
                               for i in range(0, len(code) - 1, 2))
    n = len(data) // 2 + len(end_hex) // 2
    head = (b'RIFF' + struct.pack('<I', n + 38) + b'WAVEfmt ' +
            bytes.fromhex('120000000100020044AC000010B10200' '04001000000064617461') + struct.pack('<I', n))
    return head + bytes.fromhex(data + end_hex)


def check(table):
    code = '05AA55011515153FAD200000FF45BA'
    want = ''.join(format(int(code[i:i + 2], 16), '08b')[::-1] for i in range(0, len(code), 2))
    for lead in (START, SSTART):
        raw = wav(hexpcm(lead), code, table, hexpcm(END))
        with wave.open(io.BytesIO(raw)) as w:
            assert (w.getnchannels(), w.getsampwidth(), w.getframerate()) == (2, 2, 44100)
            frames = w.readframes(w.getnframes())
        assert len(frames) == len(raw) - 46
        left = [struct.unpack_from('<h', frames, i)[0] for i in range(0, len(frames), 4)]
        assert parse_bits(left) == want


def write(name, text):
    with open(os.path.join(ASSETS, name), 'w', encoding='utf-8', newline='\n') as f:
        f.write(text)


def lines(h, width=128):
    return ''.join(h[i:i + width] + '\n' for i in range(0, len(h), width))


if __name__ == '__main__':
    table = [hexpcm(fragment(d)) for d in range(16)]
    check(table)
    write('tsg_str.tsg', '\ufeff' + '\n'.join(table) + '\n')
    write('start.tsg', lines(hexpcm(START)))
    write('sstart.tsg', lines(hexpcm(SSTART)))
    write('end.tsg', lines(hexpcm(END)))
