/*
 * Static helpers over java.security and javax.crypto. A KeyStore or an X.509 certificate is loaded
 * from a stream, and the keys taken from them are used for encryption, decryption, signing and
 * verification. The cipher algorithm comes from the key, and the signature algorithm from the
 * certificate. A signature made with a certificate and its private key should therefore be checked
 * with the same certificate.
 */
package com.mellavex.util.encyptor;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;

/**
 * 证书工具：从密钥库和X.509证书中取得密钥，用证书公钥/私钥加密解密，签名和验证签名。<br>
 * 密钥库由JDK的keytool生成，例如：<br>
 * keytool -genkeypair -storetype JKS -keystore wakeup.keystore -alias wakeupkey -keyalg RSA -keysize 2048
 */
public class CertificateCoder {
	/**
	 * 证书类型
	 */
	public static final String X509 = "X.509";

	/**
	 * 从输入流中加载密钥库
	 */
	public static KeyStore getKeyStore(InputStream in, String storePassword) throws Exception {
		// Uses the JVM's default keystore type, which need not be the JKS type shown in the class
		// comment.
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		// A null password loads the store without an integrity check; a null stream creates an
		// empty keystore.
		ks.load(in, storePassword == null ? null : storePassword.toCharArray());
		return ks;
	}

	/**
	 * 从输入流中读取X.509证书
	 */
	public static Certificate getCertificate(InputStream in) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance(X509);
		return cf.generateCertificate(in);
	}

	public static PublicKey getPublicKey(Certificate certificate) {
		return certificate.getPublicKey();
	}

	/**
	 * 从密钥库中取得别名为alias的私钥
	 */
	public static PrivateKey getPrivateKey(KeyStore keyStore, String alias, String keyPassword) throws Exception {
		// getKey returns null when the alias is absent, so this returns null rather than throwing.
		// A non-private key entry fails the cast.
		return (PrivateKey) keyStore.getKey(alias, keyPassword == null ? null : keyPassword.toCharArray());
	}

	/**
	 * 用公钥加密
	 */
	public static byte[] encryptByPublicKey(byte[] data, PublicKey key) throws Exception {
		// The transformation is just the key algorithm, such as RSA, so the provider's default
		// mode and padding apply. decryptByPrivateKey relies on the same defaults.
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 用私钥解密
	 */
	public static byte[] decryptByPrivateKey(byte[] data, PrivateKey key) throws Exception {
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 证书当前是否在有效期内
	 */
	public static boolean verifyCertificate(Certificate certificate) {
		return verifyCertificate(new Date(), certificate);
	}

	private static boolean verifyCertificate(Date date, Certificate certificate) {
		try {
			((X509Certificate) certificate).checkValidity(date);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * 用私钥按证书的签名算法签名
	 */
	public static byte[] sign(byte[] data, Certificate certificate, PrivateKey privateKey) throws Exception {
		// The algorithm name comes from how the certificate itself was signed, such as
		// SHA256withRSA, so the private key must suit that algorithm.
		Signature signature = Signature.getInstance(((X509Certificate) certificate).getSigAlgName());
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}

	/**
	 * 用证书验证签名
	 */
	public static boolean verify(byte[] data, byte[] sign, Certificate certificate) throws Exception {
		Signature signature = Signature.getInstance(((X509Certificate) certificate).getSigAlgName());
		// Verifying with the certificate uses its public key, paired with the same algorithm name
		// that sign uses.
		signature.initVerify(certificate);
		signature.update(data);
		return signature.verify(sign);
	}
}
