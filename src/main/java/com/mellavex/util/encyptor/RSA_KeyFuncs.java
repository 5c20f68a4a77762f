/*
 * Creates 2048-bit RSA key pairs with a fresh SecureRandom and stores single keys in files as
 * Java-serialized objects. genKeys(pkfile, skfile) chains generation with two saveFile calls, and
 * readFile reads one key back.
 */
package com.mellavex.util.encyptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * RSA密钥的操作
 */
public class RSA_KeyFuncs {
	
	private static final int KEY_SIZE = 2048;

	private RSA_KeyFuncs(){
		
	}
	/**
	 * The public key is written first, so if saving the private key fails, only the public file
	 * exists.
	 */
	public static void genKeys(String pkfile,String skfile)
			throws Exception {
		KeyPair kp = genKeys();
		saveFile(kp.getPublic(),pkfile);
		saveFile(kp.getPrivate(),skfile);
	}
	
	public static KeyPair genKeys() throws NoSuchAlgorithmException{
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
		SecureRandom random = new SecureRandom();
		keygen.initialize(KEY_SIZE, random);
		KeyPair kp = keygen.generateKeyPair();
		return kp;
	}

	public static void saveFile(Key obj, String fileName)
			throws Exception {

		ObjectOutputStream output = new ObjectOutputStream(
				new FileOutputStream(fileName));
		try {
			output.writeObject(obj);
		} finally {
			output.close();
		}

	}

	/**
	 * Returns null, not an error, when the file holds a serialized object that is not a Key.
	 */
	public static Key readFile(String fileName) throws Exception {

		FileInputStream fis = new FileInputStream(fileName);
		ObjectInputStream input;
		try {
			// The ObjectInputStream constructor reads the stream header. If that fails, input
			// never takes ownership of fis, so fis is closed here before rethrowing.
			input = new ObjectInputStream(fis);
		} catch (Exception e) {
			fis.close();
			throw e;
		}
		try {
			Object obj = input.readObject();
			if (!(obj instanceof Key)) {
				return null;
			}
			return (Key) obj;
		} finally {
			input.close();
		}

	}

}
