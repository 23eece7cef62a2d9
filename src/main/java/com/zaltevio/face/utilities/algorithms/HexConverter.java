package com.zaltevio.face.utilities.algorithms;

/**
 * Hex string to bytes, used to turn the access key into an AES key.
 */
public class HexConverter {
  /**
   * Two hex digits per byte, upper or lower case; an odd length or a non-hex digit throws
   * IllegalArgumentException.
   */
  public static byte[] hexToBytes(String hex) {
    // A null hex throws NullPointerException here rather than IllegalArgumentException.
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("odd hex length: " + hex.length());
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Character.digit gives -1 for a non-hex char, which is checked below.
      int hi = Character.digit(hex.charAt(2 * i), 16);
      int lo = Character.digit(hex.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0) {
        throw new IllegalArgumentException("not a hex string: " + hex);
      }
      // The high nibble comes first, so "3f" gives 0x3F (63). The cast keeps the low 8 bits, so
      // "ff" becomes -1.
      bytes[i] = (byte) ((hi << 4) | lo);
    }
    return bytes;
  }
}
