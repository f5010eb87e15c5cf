/*
 * Encodes bytes as standard Base64 text with '=' padding. Each three input bytes become four
 * characters through the static lookup table, and a newline can be inserted after each 72 input
 * bytes.
 */
package jp.co.weltalin.android.sensor;

class Base64Encoder {
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] encodeTable = new byte[64];
	static {
		for(int i=0; i<64; ++i) {
			encodeTable[i] = (byte) ALPHABET.charAt(i);
		}
	}
	
	public static String encode(byte[] input, int flags) {
		return encode(input, 0, input.length, flags);
	}
	
	public static String encode(byte[] input, int offset, int len, int flags) {
		// Four characters per started group of three bytes, e.g. len 4 gives (6 / 3) * 4 = 8.
		int olen = (len + 2) / 3 * 4;
		int nlines;
		// flag bit 2 suppresses the line breaks after every 72 input bytes
		if ((flags & 2) == 0) {
			nlines = len / 72;
			olen += nlines;
		}
		byte[] output = new byte[olen];

		int nbits = 0, leftover = 0;
		int ip = offset, op = 0, nl = 0, last = offset + len;
		while (ip < last) {
			int b = input[ip];
			// nbits counts the bytes of the current group and leftover holds the previous byte;
			// the masks drop the sign-extended bits of negative bytes.
			switch (++nbits) {
			case 1:
				output[op++] = encodeTable[(b >> 2) & 0x3f];
				break;
			case 2:
				output[op++] = encodeTable[(leftover << 4) & 0x30 | (b >> 4) & 0xf];
				break;
			case 3:
				output[op++] = encodeTable[(leftover << 2) & 0x3c | (b >> 6) & 0x3];
				output[op++] = encodeTable[b & 0x3f];
				nbits = 0;
				break;
			}
			++nl;
			if (nl >= 72) {
				if ((flags & 2) == 0) {
					output[op++] = '\n';
				}
				nl = 0;
			}
			++ip;
			leftover = b;
		}
		// A partial last group is padded with '=': one byte 0x4D gives T, then (0x4D << 4) & 0x30
		// = 16 = Q, so "TQ==".
		switch (nbits) {
		case 1:
			output[op++] = encodeTable[(leftover << 4) & 0x30];
			output[op++] = '=';
			output[op++] = '=';
			break;
		case 2:
			output[op++] = encodeTable[(leftover << 2) & 0x3c];
			output[op++] = '=';
			break;
		}

		return new String(output);
	}
}
