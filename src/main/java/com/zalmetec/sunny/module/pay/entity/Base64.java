/*
 * Static pass-through to java.util.Base64 for byte arrays and strings.
 */
package com.zalmetec.sunny.module.pay.entity;

/**
 * Base64编解码
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
