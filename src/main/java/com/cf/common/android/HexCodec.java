package com.cf.common.android;

/**
 * Bytes to lowercase hex text (two characters a byte) and back; fromHex is the exact inverse of toHex.
 */
class HexCodec
{
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  static String toHex(byte[] data)
  {
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      // The sign-extending shift is masked to 0..15, so negative bytes map correctly, e.g. (byte)
      // 0xA7 gives "a7".
      sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
    }
    return sb.toString();
  }

  static byte[] fromHex(String hex)
  {
    // An odd length drops the last character, and a non-hex pair throws NumberFormatException.
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }
    return data;
  }
}
