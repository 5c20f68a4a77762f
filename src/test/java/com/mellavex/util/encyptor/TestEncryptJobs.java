/*
 * Loads one certificate and two private keys from a keystore once per class, then checks file
 * encryption through the factory's Encyptor and the raw encrypt, decrypt, sign and verify calls of
 * CertificateCoder. The file tests encrypt with the private key of alias wakeupkey2 and decrypt
 * with the public key of wakeup.crt, so that key must pair with the certificate. The samplekey
 * pair is used only as the key that must not match. Each file test writes its source into a
 * per-test temporary folder, so nothing is written beside the resources.
 */
package com.mellavex.util.encyptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mellavex.util.StrFunc;

/**
 * Encryption jobs with the keystore and certificate in resource/ (made with keytool, see
 * resource/README.txt).
 */
public class TestEncryptJobs {
	/**
	 * Each test gets a fresh directory that is removed afterwards, so output names like test.enc
	 * never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Certificate cert;

	private static PrivateKey privateKey;

	private static PrivateKey otherPrivateKey;

	private static PublicKey otherPublicKey;

	/**
	 * Runs before any test, and the static keys are only read afterwards, so the tests may run in
	 * any order; resource paths are relative to this class's package.
	 */
	@BeforeClass
	public static void loadKeys() throws Exception {
		InputStream in = TestEncryptJobs.class.getResourceAsStream("resource/wakeup.crt");
		try {
			cert = CertificateCoder.getCertificate(in);
		}
		finally {
			in.close();
		}
		in = TestEncryptJobs.class.getResourceAsStream("resource/wakeup.keystore");
		try {
			KeyStore ks = CertificateCoder.getKeyStore(in, "<KEYSTORE_PASSWORD>");
			// The file tests rely on wakeupkey2 pairing with the public key of wakeup.crt, and on
			// samplekey not pairing with it.
			privateKey = CertificateCoder.getPrivateKey(ks, "wakeupkey2", "<KEY_PASSWORD>");
			otherPrivateKey = CertificateCoder.getPrivateKey(ks, "samplekey", "<SAMPLEKEY_PASSWORD>");
			// Only the public half of samplekey is needed, for the case where decryption uses the
			// wrong key.
			otherPublicKey = ks.getCertificate("samplekey").getPublicKey();
		}
		finally {
			in.close();
		}
	}

	/** Encrypt and decrypt a file with the certificate's keys; a wrong key fails */
	@Test
	public void testEncryptFileRoundTrip() throws Exception {
		File src = new File(tmp.getRoot(), "test.doc");
		InputStream in = TestEncryptJobs.class.getResourceAsStream("resource/test.doc");
		try {
			Files.copy(in, src.toPath());
		}
		finally {
			in.close();
		}
		String enc = new File(tmp.getRoot(), "test.enc").getPath();
		String dec = new File(tmp.getRoot(), "test.dec").getPath();
		Encyptor e = EncyptorFactory.getEncyptor();
		e.encryptFile(privateKey, src.getPath(), enc);
		// The encrypted file must differ from the source; equal bytes would mean the content was
		// never transformed.
		assertFalse(java.util.Arrays.equals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(enc).toPath())));
		e.decryptFile(CertificateCoder.getPublicKey(cert), enc, dec);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(dec).toPath()));
		try {
			// A public key that does not pair with the encrypting private key must raise
			// GeneralSecurityException.
			e.decryptFile(otherPublicKey, enc, dec);
			fail("wrong key must fail");
		}
		catch (GeneralSecurityException ex) {
			// expected
		}
	}

	/** The content after the header is XORed with the source's MD5 text, byte by byte in turn */
	@Test
	public void testEncryptFileCyclesMD5() throws Exception {
		// One repeated byte makes the mask visible: every output byte is 'a' XOR one byte of the
		// MD5 text, and the mask repeats every md5.length bytes.
		byte[] data = new byte[2100];
		java.util.Arrays.fill(data, (byte) 'a');
		File src = new File(tmp.getRoot(), "a.txt");
		Files.write(src.toPath(), data);
		String enc = new File(tmp.getRoot(), "a.enc").getPath();
		EncyptorFactory.getEncyptor().encryptFile(privateKey, src.getPath(), enc);
		// The mask is the MD5 of the plain content, taken as the bytes of its string form in the
		// platform charset.
		byte[] md5 = StrFunc.MD5(new ByteArrayInputStream(data)).getBytes();
		DataInputStream in = new DataInputStream(new java.io.FileInputStream(enc));
		try {
			// The file starts with a 4-byte big-endian length and then that many header bytes;
			// skipping them lands on the first masked content byte.
			in.skipBytes(in.readInt());
			byte[] body = new byte[data.length];
			in.readFully(body);
			for (int i = 0; i < data.length; i++) {
				// For example, byte md5.length + 1 uses md5[1] again, the same mask as byte 1.
				assertEquals("byte " + i, (byte) (data[i] ^ md5[i % md5.length]), body[i]);
			}
		}
		finally {
			in.close();
		}
		String dec = new File(tmp.getRoot(), "a.dec").getPath();
		EncyptorFactory.getEncyptor().decryptFile(CertificateCoder.getPublicKey(cert), enc, dec);
		assertArrayEquals(data, Files.readAllBytes(new File(dec).toPath()));
	}

	/** Public-key encrypt / private-key decrypt, sign / verify with the certificate */
	@Test
	public void testCertificateEncryptAndSign() throws Exception {
		byte[] data = "证书加密".getBytes("UTF-8");
		// Data encrypted with the certificate's public key must come back only through the
		// matching private key.
		byte[] enc = CertificateCoder.encryptByPublicKey(data, CertificateCoder.getPublicKey(cert));
		assertArrayEquals(data, CertificateCoder.decryptByPrivateKey(enc, privateKey));
		try {
			CertificateCoder.decryptByPrivateKey(enc, otherPrivateKey);
			fail("wrong key must fail");
		}
		catch (GeneralSecurityException ex) {
			// expected
		}
		assertTrue(CertificateCoder.verifyCertificate(cert));
		byte[] sign = CertificateCoder.sign(data, cert, privateKey);
		assertTrue(CertificateCoder.verify(data, sign, cert));
		// A signature must fail verification both for changed data and when it was made with a key
		// that does not match the certificate.
		assertFalse(CertificateCoder.verify("other".getBytes("UTF-8"), sign, cert));
		assertFalse(CertificateCoder.verify(data, CertificateCoder.sign(data, cert, otherPrivateKey), cert));
	}
}
