/*
 * toHex writes each byte as two upper-case digits, high nibble first, and toByte turns them back
 * into bytes.
 */
package pt.sapo.mobile.android.sapokit.notification;

/**
 * Hex text for byte arrays, both ways.
 */
public class Crypto {

	private static final String HEX = "0123456789ABCDEF";

	public static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			// The mask drops the sign bits that the shift keeps, so byte -1 gives "FF".
			result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return result.toString();
	}

	public static byte[] toByte(String hexString) {
		// An odd length drops the last digit.
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
