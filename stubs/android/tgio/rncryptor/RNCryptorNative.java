/*
 * Stand-in for tgio.rncryptor.RNCryptorNative of com.github.tgio:rncryptor-native:0.0.9, whose JNI
 * libraries load only on Android devices. Only the members EncryptHelper calls, with the AAR's
 * signatures; the work is handed on to org.cryptonode.jncryptor (the same RNCryptor v3 format).
 */
package tgio.rncryptor;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;

public class RNCryptorNative {
	/**
	 * Encrypts raw with password in the RNCryptor v3 format and returns the Base64 text as bytes
	 * (one line), as the native encrypt does.
	 */
	public byte[] encrypt(String raw, String password) {
		try {
			byte[] data = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
			return Base64.encode(data, Base64.NO_WRAP);
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		}
	}
}
