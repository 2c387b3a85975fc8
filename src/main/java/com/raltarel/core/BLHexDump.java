package com.raltarel.core;

/**
 * Static helpers for hex text: uppercase digits, no separators, and a multi-line dump with an
 * offset and character column.
 */
public class BLHexDump {

	/**
	 * Indexed by nibble value 0 to 15, giving '0' to '9' and then uppercase 'A' to 'F'.
	 */
	private static final char[] hexDigits = new char[16];

	static {
		for (int i = 0; i < 10; i++) {
			hexDigits[i] = (char) ('0' + i);
		}

		for (int i = 10; i <= 15; i++) {
			hexDigits[i] = (char) ('A' + i - 10);
		}
	}

	/**
	 * Converts a int value into a hexadecimal string.
	 * 
	 * @param i
	 *            an int to convert to a string.
	 * 
	 * @return a <code>String</code> with the converted int.
	 */
	public static String toHexString(int i) {
		// Always 8 characters, most significant byte first, e.g. 0x1860 gives "00001860".
		return toHexString(toByteArray(i));
	}

	/**
	 * Converts a byte value into a hexadecimal string.
	 * 
	 * @param b
	 *            a byte to convert to a string.
	 * 
	 * @return a <code>String</code> with the converted byte.
	 */
	public static String toHexString(byte b) {
		return toHexString(toByteArray(b));
	}

	/**
	 * Converts a byte array into a String of hexadecimal characters.
	 * 
	 * @param bytes
	 *            an array of bytes.
	 * 
	 * @return a <code>String</code> with converted bytes.
	 */
	public static String toHexString(byte bytes[]) {
		// A null array gives an empty string rather than an exception.
		return (bytes == null) ? "" : toHexString(bytes, 0, bytes.length);
	}

	/**
	 * Converts a sequence of bytes in the array into a String of hexadecimal
	 * characters.
	 * 
	 * @param bytes
	 *            an array of bytes.
	 * @param offset
	 *            the offset in the array that the conversion should start at.
	 * @param length
	 *            the number of bytes to convert.
	 * 
	 * @return a <code>String</code> with the converted bytes.
	 */
	public static String toHexString(byte bytes[], int offset, int length) {
		// There is no bounds check, so a negative length or a range past the array end throws. The
		// output is always exactly 2 * length characters.
		char s[] = new char[length * 2];
		int k = 0;
		int i = offset;

		for (int terminal = offset + length; i < terminal; i++) {
			int value = bytes[i];
			// The byte is sign-extended, so -1 becomes 0xFFFFFFFF, but the 0x0F mask still picks
			// the right nibble and gives "FF".
			s[k++] = hexDigits[(value >>> 4) & 0x0F];
			s[k++] = hexDigits[value & 0x0F];
		}

		return new String(s);
	}

	/**
	 * Converts a byte value into a byte array.
	 * 
	 * @param b
	 *            a byte to convert to a byte array.
	 * 
	 * @return a byte array containing the value.
	 */
	public static byte[] toByteArray(byte b) {
		byte array[] = new byte[1];
		array[0] = b;
		return array;
	}

	/**
	 * Converts a int value into a byte array.
	 * 
	 * @param i
	 *            an int to convert to a byte array.
	 * 
	 * @return a byte array containing the value.
	 */
	public static byte[] toByteArray(int i) {
		byte array[] = new byte[4];
		// Big-endian: array[0] holds the highest byte, which toHexString(int) relies on to print
		// the value in its usual order.
		array[3] = (byte) (i & 0xFF);
		array[2] = (byte) ((i >> 8) & 0xFF);
		array[1] = (byte) ((i >> 16) & 0xFF);
		array[0] = (byte) ((i >> 24) & 0xFF);
		return array;
	}

	// Non-hex characters are read as 0.
	private static int parseHexDigit(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		} else if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		} else {
			return 0;
		}
	}

	public static byte[] hexStringToByteArray(String str) {
		int len = str.length();
		byte[] buffer = new byte[len / 2];
		// An odd trailing character is ignored, e.g. "ABC" gives one byte, 0xAB.
		for (int i = 0; i < len / 2 * 2; i += 2) {
			buffer[i / 2] = (byte) ((parseHexDigit(str.charAt(i)) << 4) | parseHexDigit(str.charAt(i + 1)));
		}
		return buffer;
	}

	public static String dumpHexString(byte[] array) {
		return array == null ? "null" : dumpHexString(array, 0, array.length);
	}

	/**
	 * Dump a hex string like:
	 * 0x00001860 00 00 00 00 24 FE 12 05 1C 00 00 00 98 18 00 00 ....$...........
	 */
	public static String dumpHexString(byte[] array, int offset, int length) {
		// Each line starts with "0x" and the 8-digit index of its first byte. Bytes follow as "
		// XX", then a space and one character per byte.
		StringBuilder result = new StringBuilder();
		byte[] line = new byte[16];
		int lineIndex = 0;
		result.append("\n0x");
		result.append(toHexString(offset));
		for (int i = offset; i < offset + length; i++) {
			if (lineIndex == 16) {
				result.append(" ");
				for (int j = 0; j < 16; j++) {
					// Only bytes 0x21 to 0x7D are shown as characters. Space, tilde, control bytes
					// and negative (high) bytes show as '.'.
					if (line[j] > 0x20 && line[j] < 0x7e) {
						result.append(new String(line, j, 1));
					} else {
						result.append(".");
					}
				}
				result.append("\n0x");
				result.append(toHexString(i));
				lineIndex = 0;
			}
			byte b = array[i];
			result.append(" ");
			result.append(hexDigits[(b >>> 4) & 0x0F]);
			result.append(hexDigits[b & 0x0F]);
			line[lineIndex++] = b;
		}
		// Pads the missing " XX" slots plus one separator so the character column lines up,
		// e.g. 10 bytes gives 6 * 3 + 1 = 19 spaces.
		int count = (16 - lineIndex) * 3;
		count++;
		for (int i = 0; i < count; i++) {
			result.append(" ");
		}
		for (int i = 0; i < lineIndex; i++) {
			if (line[i] > 0x20 && line[i] < 0x7e) {
				result.append(new String(line, i, 1));
			} else {
				result.append(".");
			}
		}
		return result.toString();
	}
}
