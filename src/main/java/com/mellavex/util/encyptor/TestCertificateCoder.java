/*
 * Parameterized JUnit test of CertificateCoder and the configured Encyptor, run once for each of
 * three key entries in a keystore loaded from the classpath. For each alias the parameter method
 * extracts the certificate, its public key and the private key, and each row becomes one test
 * instance. A temporary copy of a sample document is made before the tests and deleted after them.
 * The tests check byte and file round trips in both key directions, signing, and certificate
 * validity.
 */
package com.mellavex.util.encyptor;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

//测试非对称加密解密与签名的类的测试类，在进行测试之前需要保证对应的keystore和证书文件都存在
@RunWith(Parameterized.class)
public class TestCertificateCoder {

    //别忘了生成证书文件
    private static String keyStorePath = "wakeup.keystore";

    /**
     * Password for the whole keystore; each key's own password is given next to its alias in the
     * parameter method.
     */
    private static String storepwd = "<KEYSTORE_PASSWORD>";

    private static KeyStore keystore = null;

    /**
     * Besides building the rows, this fills the static keystore field as a side effect.
     */
    @Parameters
    public static Collection<Object[]> getTestParameters() throws Exception {
        // A relative resource name resolves in the package of TestEncyptor, which is this class's
        // package, so the keystore is looked up in its resource subfolder.
        java.io.InputStream keyinput = TestEncyptor.class.getResourceAsStream("resource/" + keyStorePath);
        try {
            keystore = CertificateCoder.getKeyStore(keyinput, storepwd);
        } finally {
            keyinput.close();
        }
        //测试多个keystore
        String[][] keystores = {{ "wakeupkey", "<KEY_PASSWORD>" }, { "wakeupkey2", "<KEY_PASSWORD>" }, { "samplekey", "<SAMPLEKEY_PASSWORD>" }};
        // Each row is certificate, public key, private key, in the order of the constructor's
        // parameters. Three aliases give three instances, each running every test.
        List list = new ArrayList();
        for (int i = 0; i < keystores.length; i++) {
            Certificate certificate = keystore.getCertificate(keystores[i][0]);
            PublicKey publickey = CertificateCoder.getPublicKey(certificate);
            PrivateKey privatekey = CertificateCoder.getPrivateKey(keystore, keystores[i][0], keystores[i][1]);
            list.add(new Object[]{ certificate, publickey, privatekey });
        }
        return list;
    }

    private Certificate certificate = null;

    private PublicKey publickey = null;

    private PrivateKey privatekey = null;

    public TestCertificateCoder(Certificate certificate, PublicKey publickey, PrivateKey privatekey)
            throws Exception {
        this.certificate = certificate;
        this.publickey = publickey;
        this.privatekey = privatekey;
    }

    private static String tempdir = null;

    private static String testfile = null;

    /**
     * @throws java.lang.Exception
     */
    @BeforeClass
    public static void setUp() throws Exception {
        //创建临时目录，用于存储临时文件,在程序退出时设置自动删除
        tempdir = com.mellavex.util.FileFunc.createTempDir(null, "TestCertificateCoder", true);

        // The sample document is copied out of the classpath into the temporary directory so the
        // file-based tests can read it by path.
        testfile = tempdir + File.separator + "test.doc";
        java.io.InputStream input = TestEncyptor.class.getResourceAsStream("resource/test.doc");
        try {
            java.io.OutputStream out = new java.io.FileOutputStream(testfile);
            try {
                com.mellavex.util.StmFunc.stmTryCopyFrom(input, out);
            } finally {
                out.close();
            }
        } finally {
            input.close();
        }
    }

    @AfterClass
    public static void teardown() {
        //删除临时文件
        com.mellavex.util.FileFunc.removeDir(tempdir);
    }

    @Test
    public void test() throws Exception {
        System.out.println("公钥加密——私钥解密");
        String inputStr = "Ceritifcate";
        try {
            // getBytes uses the platform charset, and the same bytes are compared after
            // decryption, so the arrays match whatever that charset is.
            byte[] data = inputStr.getBytes();
            //公钥加密
            byte[] encrypt = CertificateCoder.encryptByPublicKey(data, publickey);
            //私钥解密
            byte[] decrypt = CertificateCoder.decryptByPrivateKey(encrypt, privatekey);
            String outputStr = new String(decrypt);
            System.out.println("加密前: " + inputStr + "\n\r" + "解密后: " + outputStr);

            Assert.assertArrayEquals(data, decrypt);

            Assert.assertTrue(CertificateCoder.verifyCertificate(certificate));
        } catch (NoSuchAlgorithmException ex) {
            // When the algorithm is unavailable only the message is printed, so the test passes
            // without checking the round trip.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Signs a short string with this instance's private key and checks the signature against its
     * certificate.
     */
    @Test
    public void testSign() throws Exception {
        System.out.println("私钥加密——公钥解密");
        String inputStr = "sign";
        byte[] data = inputStr.getBytes();

        //产生签名
        byte[] sign = CertificateCoder.sign(data, certificate, privatekey);
        System.out.println("被签名数据: " + inputStr);
        System.out.println("签名:\r" + com.mellavex.util.StrFunc.bytesToHexString(sign));

        // 验证签名
        boolean status = CertificateCoder.verify(data, sign, certificate);
        System.out.println("状态:\r" + status);
        Assert.assertTrue(status);
    }

    /**
     * 验证密钥库中的证书有效性
     * 
     * @throws Exception
     */
    @Test
    public void testVerify() throws Exception {
        System.out.println("密钥库证书有效期验证");
        boolean status = CertificateCoder.verifyCertificate(certificate);
        System.out.println("证书状态:\r" + status);
        Assert.assertTrue(status);
    }

    @Test
    public void testEncyptor() throws Exception {
        // The hash of the original file is the reference for both decrypted copies.
        String testmd5 = Func4TestEncyptor.getMD5(testfile);

        String enfile = tempdir + File.separator + "test.enc";
        String defile = tempdir + File.separator + "en_test.doc";

        //使用与公钥加密的加密类进行测试，使用私钥加密
        Encyptor ra = EncyptorFactory.getEncyptor();
        // The same enc and dec paths are overwritten by the second round trip.
        try {
            //私钥加密，公钥解密
            ra.encryptFile(privatekey, testfile, enfile);
            ra.decryptFile(publickey, enfile, defile);
            Assert.assertEquals(testmd5, Func4TestEncyptor.getMD5(defile));

            //私钥加密的文件不能用私钥解密
            try {
                ra.decryptFile(privatekey, enfile, defile);
                // Assert.fail throws AssertionError, an Error rather than an Exception. It escapes
                // the catch below and fails the test if decryption wrongly succeeds.
                Assert.fail("非合法密钥应抛出异常！");
            } catch (Exception ex) {
                // Decrypting with the key that encrypted the file must throw a
                // GeneralSecurityException, not any other exception.
                Assert.assertEquals(true, ex instanceof GeneralSecurityException);
            }

            //公钥加密，私钥解密
            ra.encryptFile(publickey, testfile, enfile);
            ra.decryptFile(privatekey, enfile, defile);
            Assert.assertEquals(testmd5, Func4TestEncyptor.getMD5(defile));
        } catch (NoSuchAlgorithmException ex) {
            System.out.println(ex.getMessage());
        }

    }

}
