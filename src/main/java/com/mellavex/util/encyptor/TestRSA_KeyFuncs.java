/*
 * JUnit tests for the RSA key helpers. They generate a key pair into files in a temporary
 * directory, read the files back, and check the key types and the direction in which encryption
 * and decryption work. An ignored test repeats generation 100 times and looks for duplicate key
 * files by their MD5. A third test only prints the installed security providers and Cipher
 * algorithms.
 */
package com.mellavex.util.encyptor;

import com.mellavex.util.FileFunc;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

public class TestRSA_KeyFuncs {
	@Test
	public void testGenKeys() throws Exception{
		//创建临时文件夹
		String tmpdir=FileFunc.createTempDir(null, "encyptor", true);
		try{
			//文件路径
			String pubkeyfile=tmpdir+File.separator+"pub.key";
			String prikeyfile=tmpdir+File.separator+"pri.key";
			//生成密钥文件
			RSA_KeyFuncs.genKeys(pubkeyfile, prikeyfile);
			//读取密钥
			Key pubkey=RSA_KeyFuncs.readFile(pubkeyfile);
			Key prikey=RSA_KeyFuncs.readFile(prikeyfile);
			//密钥不相等
			Assert.assertFalse("公钥与私钥应不相等", pubkey.equals(prikey));
			
			//密钥对象实例正确
			Assert.assertEquals("应返回公钥对象", true, pubkey instanceof PublicKey);
			Assert.assertEquals("应返回私钥对象", true, prikey instanceof PrivateKey);
			
			//加密解密测试
			//要加密的文字
			String test="需要加密的一段文字";
			//创建cipher
			Cipher cipher=Cipher.getInstance("RSA");
			//用私钥进行加密
			cipher.init(Cipher.ENCRYPT_MODE,prikey);
			byte[] enbyte=cipher.doFinal(test.getBytes("UTF-8"));
			// The ciphertext is decoded as UTF-8 only to show the bytes changed; it is not meant
			// to be readable text.
			Assert.assertFalse("加密后的文字与被加密文字应该不相同",test.equals(new String(enbyte,"UTF-8")));
			//不能用私钥解密
			cipher.init(Cipher.DECRYPT_MODE,prikey);
			// Decrypting with the same private key must throw a GeneralSecurityException.
			// Assert.fail raises an Error, not an Exception, so the catch cannot swallow it when
			// decryption wrongly succeeds.
			try{
				cipher.doFinal(enbyte);
				Assert.fail("私钥加密不能被私钥解密");
			}catch(Exception ex){
				Assert.assertTrue(ex instanceof GeneralSecurityException);
			}
			//只能用公钥解密
			cipher.init(Cipher.DECRYPT_MODE,pubkey);
			byte[] debyte=cipher.doFinal(enbyte);
			Assert.assertEquals("解密出的文字应该与被加密文字一致",test,new String(debyte,"UTF-8"));
			
		}finally{
			FileFunc.removeDir(tmpdir);
		}
	}
	
	/**
	 * 循环若干次，生成若干对秘钥，判断秘钥是否有重复
	 * 
	 * @throws Exception
	 */
	@Ignore("此测试很耗时，主要依赖JDK,且未出现过重复")
	public void testDupliKeys() throws Exception{
		//创建临时文件夹
		String tmpdir=FileFunc.createTempDir(null, "encyptor", true);
		try{
			// Keys are compared through the MD5 of their files. HashMap.put returns the previous
			// value for an existing key, so a non-null result means an earlier iteration wrote an
			// identical file.
			int gen=100;
			Map pubmap=new HashMap();
			Map primap=new HashMap();
			for (int i = 0; i < gen; i++) {
				//文件路径
				String pubkeyfile=tmpdir+File.separator+"pub"+i+".key";
				String prikeyfile=tmpdir+File.separator+"pri"+i+".key";
				//生成密钥文件
				RSA_KeyFuncs.genKeys(pubkeyfile, prikeyfile);
				//读取密钥
				Key pubkey=RSA_KeyFuncs.readFile(pubkeyfile);
				Key prikey=RSA_KeyFuncs.readFile(prikeyfile);
				//密钥不相等
				pubkey.equals(prikey);
				
				//密钥对象实例正确
				Assert.assertEquals("应返回公钥对象", true, pubkey instanceof PublicKey);
				Assert.assertEquals("应返回私钥对象", true, prikey instanceof PrivateKey);
				
				Object r=pubmap.put(Func4TestEncyptor.getMD5(pubkeyfile), pubkey);
				if(r!=null){
					Assert.fail("运行到"+(i+1)+"次时，生成公钥重复!");
				}
				r=primap.put(Func4TestEncyptor.getMD5(prikeyfile), pubkey);
				if(r!=null){
					Assert.fail("运行到"+(i+1)+"次时，生成私钥重复!");
				}
			}
			
		}finally{
			FileFunc.removeDir(tmpdir);
		}
	}
	/**
	 * Prints each provider with its service algorithms, then the Cipher algorithm names from
	 * Security.getAlgorithms. It asserts nothing, so it passes whenever it runs without throwing.
	 */
	@Test
	  public void testAllProvider() {
		  System.out.println("Providers: ");
		  Provider[] providers = Security.getProviders();
		  for (int x = 0; x < providers.length; x++) {
		    System.out.println("\t" + providers[x]);
		    Set<Provider.Service> set = providers[x].getServices();
		    for(Provider.Service s:set){
		    	System.out.println(s.getAlgorithm());
		    }
		  }
		  System.out.println();
		  System.out.println("Algorithms: ");
		  Set algs = Security.getAlgorithms("Cipher");
		  for (Iterator i_algs = algs.iterator(); i_algs.hasNext();) {
		    System.out.println("\t" + i_algs.next());
		  }
	  }
}
