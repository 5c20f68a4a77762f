/*
 * JUnit test of the Encyptor returned by EncyptorFactory, using keys built once for the class. One
 * pair comes from a certificate file and a keystore entry; a second is freshly generated and
 * serves only as a wrong key. The tests encrypt a copy of a sample document in both key directions
 * and compare MD5 hashes. They also check that mismatched keys raise GeneralSecurityException and
 * time the encryption of a file of about one gigabyte.
 */
package com.mellavex.util.encyptor;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestEncyptor {

    private static String tempdir = null;

    /**
     * Index 0 holds the public key from wakeup.crt and index 1 the private key of alias
     * wakeupkey2; the tests treat them as one matching pair.
     */
    private static java.security.Key[] keys1 = null;

    /**
     * A new public/private pair; only its public key is used, as a key that must fail to decrypt.
     */
    private static java.security.Key[] keys2 = null;

    private static String testfile = null;

    /**
     * @throws java.lang.Exception
     */
    @BeforeClass
    public static void setUp() throws Exception {
        //创建临时目录，用于存储临时文件,在程序退出时设置自动删除
        tempdir = com.mellavex.util.FileFunc.createTempDir(null, "encyptor", true);

        //生成测试需要要使用的公私钥
        keys1 = new java.security.Key[2];
        //使用公钥证书的方式
        java.io.InputStream certificateinput = TestEncyptor.class.getResourceAsStream("resource/wakeup.crt");
        try {
            Certificate certificate = CertificateCoder.getCertificate(certificateinput);
            keys1[0] = CertificateCoder.getPublicKey(certificate);
        } finally {
            certificateinput.close();
        }

        //使用keystore的方式
        java.io.InputStream keyinput = TestEncyptor.class.getResourceAsStream("resource/wakeup.keystore");
        try {
            KeyStore keystore = CertificateCoder.getKeyStore(keyinput, "<KEYSTORE_PASSWORD>");
            keys1[1] = CertificateCoder.getPrivateKey(keystore, "wakeupkey2", "<KEY_PASSWORD>");
        } finally {
            keyinput.close();
        }

        //使用新生成的公私钥
        java.security.KeyPair keys = com.mellavex.util.encyptor.RSA_KeyFuncs.genKeys();
        keys2 = new java.security.Key[]{ keys.getPublic(), keys.getPrivate() };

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
    public void testEncyptor() throws Exception {
        String testmd5 = Func4TestEncyptor.getMD5(testfile);

        String enfile = tempdir + File.separator + "test.enc";
        String defile = tempdir + File.separator + "en_test.doc";

        //从配置文件中读取加密方式，进行测试
        Encyptor ra = EncyptorFactory.getEncyptor();

        //私钥加密，公钥解密
        ra.encryptFile(keys1[1], testfile, enfile);
        ra.decryptFile(keys1[0], enfile, defile);
        Assert.assertEquals(testmd5, Func4TestEncyptor.getMD5(defile));

        //私钥加密的文件不能用私钥解密
        try {
            ra.decryptFile(keys1[1], enfile, defile);
            Assert.fail("非合法密钥应抛出异常！");
        } catch (Exception ex) {
            Assert.assertEquals(true, ex instanceof GeneralSecurityException);
        }
        //其他公钥应无法解密
        try {
            // A public key from another pair must also be rejected with a
            // GeneralSecurityException.
            ra.decryptFile(keys2[0], enfile, defile);
            Assert.fail("非合法密钥应抛出异常！");
        } catch (Exception ex) {
            Assert.assertEquals(true, ex instanceof GeneralSecurityException);
        }

        //公钥加密，私钥解密
        ra.encryptFile(keys1[0], testfile, enfile);
        // Encrypting again overwrites enfile and defile, so the last hash check covers only this
        // direction.
        ra.decryptFile(keys1[1], enfile, defile);
        Assert.assertEquals(testmd5, Func4TestEncyptor.getMD5(defile));
    }

    //测试大文件，模拟1G的数据文件，进行加密解密测试
    @Test
    public void testBigFile() throws Exception {
        File file = new File(tempdir + File.separator + "bigfile.txt");
        com.mellavex.util.FileFunc.ensureExists(file, false, true);

        // Ten characters of three UTF-8 bytes each give a 30-byte block.
        byte[] data = "临时制作一个大文件！".getBytes("UTF-8");
        int dlen = data.length;

        //加密前数据长度
        int filelen = 1024 * 1024 * 1024;
        java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file));
        try {
            int flen = 0;
            // The do-while writes blocks until the length reaches 1 GiB. Because 1073741824 / 30
            // is not whole, 35791395 blocks are written, 1073741850 bytes, still below the int
            // limit.
            do {
                out.write(data);
                flen += dlen;
            } while (flen < filelen);
        } finally {
            out.close();
        }

        // Only elapsed time and memory usage are printed; the decrypted file is not compared with
        // the original.
        System.out.println("加密前内存使用情况：" + com.mellavex.util.SysFunc.getMemInfo());

        //加密文件
        Encyptor ra = EncyptorFactory.getEncyptor();

        String enf = tempdir + File.separator + "bigfile.enc";
        long begin = System.currentTimeMillis();
        //使用私钥加密，公钥解密
        ra.encryptFile(keys1[1], file.getAbsolutePath(), enf);
        // enend marks both the end of encryption and the start of the decryption timing.
        long enend = System.currentTimeMillis();
        System.out.println("加密1G文件耗时：" + com.mellavex.util.StrFunc.formatTime(enend - begin));

        System.out.println("加密后内存使用情况：" + com.mellavex.util.SysFunc.getMemInfo());

        //解密文件
        String def = tempdir + File.separator + "de_bigfile.txt";
        ra.decryptFile(keys1[0], enf, def);
        System.out.println("解密1G文件耗时：" + com.mellavex.util.StrFunc.formatTime(System.currentTimeMillis() - enend));
        System.out.println("解密后内存使用情况：" + com.mellavex.util.SysFunc.getMemInfo());
    }

}
