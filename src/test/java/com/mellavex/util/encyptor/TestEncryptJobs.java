package com.mellavex.util.encyptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

/**
 * Encryption jobs with the keystore and certificate in resource/ (made with keytool, see
 * resource/README.txt).
 */
public class TestEncryptJobs {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Certificate cert;

	private static PrivateKey privateKey;

	private static PrivateKey otherPrivateKey;

	private static PublicKey otherPublicKey;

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
			privateKey = CertificateCoder.getPrivateKey(ks, "wakeupkey2", "<KEY_PASSWORD>");
			otherPrivateKey = CertificateCoder.getPrivateKey(ks, "samplekey", "<SAMPLEKEY_PASSWORD>");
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
		assertFalse(java.util.Arrays.equals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(enc).toPath())));
		e.decryptFile(CertificateCoder.getPublicKey(cert), enc, dec);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(dec).toPath()));
		try {
			e.decryptFile(otherPublicKey, enc, dec);
			fail("wrong key must fail");
		}
		catch (GeneralSecurityException ex) {
			// expected
		}
	}

	/** Public-key encrypt / private-key decrypt, sign / verify with the certificate */
	@Test
	public void testCertificateEncryptAndSign() throws Exception {
		byte[] data = "证书加密".getBytes("UTF-8");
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
		assertFalse(CertificateCoder.verify("other".getBytes("UTF-8"), sign, cert));
		assertFalse(CertificateCoder.verify(data, CertificateCoder.sign(data, cert, otherPrivateKey), cert));
	}
}
