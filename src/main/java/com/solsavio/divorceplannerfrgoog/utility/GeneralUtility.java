/*
 * Static helpers that share no state: checks for blank text and for the missing-number marker, the
 * clock, random ids, an MD5 hex digest, and lenient float parsing. The parser maps bad input to
 * the same marker that isValid(float) rejects.
 */
package com.solsavio.divorceplannerfrgoog.utility;

import com.solsavio.divorceplannerfrgoog.constants.Constants;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GeneralUtility {

	/**
	 * A string is valid when it is not null and not blank.
	 */
	public static boolean isValid(String value) {
		// trim() removes the outer whitespace, so "  " is invalid while " a " is valid.
		return value != null && value.trim().length() > 0;
	}

	/**
	 * A float is valid unless it is the marker for no stored value.
	 */
	public static boolean isValid(float value) {
		return value != Constants.NO_EXISTING_VALUE;
	}

	/**
	 * Epoch milliseconds.
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The lowercase hex MD5 of the UTF-8 text, 32 characters.
	 */
	public static String md5(String text) {
		try {
			// A null text throws NullPointerException here, because only NoSuchAlgorithmException
			// is caught.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number non-negative, and %032x pads the left with zeros, so a
			// digest that starts with a zero byte still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, and the rethrow as an unchecked exception
			// spares callers a catch.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The parsed number, or NO_EXISTING_VALUE when the text is null, blank or not a number.
	 */
	public static float getFloatValue(String value) {
		if (!isValid(value)) {
			return Constants.NO_EXISTING_VALUE;
		}
		try {
			// " 2.5 " parses to 2.5 after trimming, while "abc" lands in the catch below.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return Constants.NO_EXISTING_VALUE;
		}
	}
}
