/*
 * decrypt ignores both of its arguments and always throws GeneralSecurityException, so every
 * caller ends up in its own catch for that exception.
 */
package vn.com;

import java.security.GeneralSecurityException;

/**
 * Stand-in: the text handed to decrypt is hidden on purpose and is not decoded here. decrypt
 * always refuses, so the caller's catch skips what needs the hidden text.
 */
public final class CryptoUtil {
	private CryptoUtil() {}

	public static String decrypt(String seed, String encrypted) throws GeneralSecurityException {
		throw new GeneralSecurityException("Not decoded: this build carries no decoder");
	}
}
