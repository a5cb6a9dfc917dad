/*
 * Packs an int into four big-endian bytes and back; masking each byte with 0xff stops sign
 * extension, so the bytes ff ff ff fe read as -2.
 */
package com.galnovo.push.mina.filter.codec;

/**
 * The frame's 4-byte words (length and type), big-endian.
 */
public class IoBufferHelper {

	public static int byte4ToInt(byte[] four) {
		return ((four[0] & 0xff) << 24) | ((four[1] & 0xff) << 16) | ((four[2] & 0xff) << 8) | (four[3] & 0xff);
	}

	public static byte[] intTobyte4(int i) {
		return new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i };
	}
}
