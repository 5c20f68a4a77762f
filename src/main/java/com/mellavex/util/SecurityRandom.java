/*
 * Supplies SHA1PRNG SecureRandom instances: either one shared generator created on first use, or a
 * fresh generator seeded with the caller's seed on each call.
 */
package com.mellavex.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecurityRandom {
	private static final String ALGORITHM = "SHA1PRNG";

	private static SecureRandom randomNumberGenerator = null;

	public static SecureRandom getInstance() {
		// The class lock ensures that concurrent first calls create only one shared generator.
		synchronized (SecurityRandom.class) {
			if (randomNumberGenerator == null)
				try {
					randomNumberGenerator = SecureRandom.getInstance(ALGORITHM);
				} catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(e.getCause());
				}
			return randomNumberGenerator;
		}
	}

	public static SecureRandom getInstance(long seed) {
		try {
			SecureRandom ran = SecureRandom.getInstance(ALGORITHM);
			ran.setSeed(seed);
			return ran;

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
