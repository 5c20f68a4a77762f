/*
 * Extends JUnit's TestCase with static assertions for byte arrays, streams, XML documents, string
 * arrays, array lengths and exception messages. Stream comparison reads both inputs in 64 KB
 * chunks through readFully and checks each chunk pair. The byte checks throw RuntimeException
 * rather than calling fail.
 */
package func;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**测试方法类，都是一些自定义的比较函数
 * junit中提供了一些比较函数，功能很强大，但是如果要比较其他格式的
 * 文件或做其他的比较，就得自己实现一些比较函数
 */

public class FuncTestCase extends TestCase{
	public FuncTestCase(){
		super();
	}
	public FuncTestCase(String methodName){
		super(methodName);
	}
	
	public static void assertEquals(byte[] b1,byte[] b2){
		if(!Arrays.equals(b1,b2)){
			throw new RuntimeException("结果不相等");
		}
	}
	/**
	 * Only the first len1 bytes are compared, so stale buffer data past a short final chunk is
	 * ignored; when both lengths are -1 the loop is skipped.
	 */
	private static void assertEquals(byte[] b1,byte[] b2,int len1,int len2){
		if(len1!=len2){
			throw new RuntimeException("结果不相等");
		}
		for(int i=0;i<len1;i++){
			if(b1[i]!=b2[i]){
				throw new RuntimeException("结果不相等");
			}
		}
	}
	
	/**
	 * Closes the file stream it opens, but not the caller's stream.
	 */
	public static void assertEquqls(InputStream in,File file)throws IOException{
		FileInputStream fin=new FileInputStream(file);
		try{
			assertEquals(in,fin);
		}finally{
			fin.close();
		}
	}
	
	public static void assertEquals(InputStream in1,InputStream in2)throws IOException{
		if(in1==in2)return;
		int len1,len2;
		int size=1024*64;
		byte[] b1=new byte[size];
		byte[] b2=new byte[size];
		// Each read fills the buffer until it is full or the stream ends, so chunk lengths do not matter.
		// The loop ends when both report -1 together.
		do{
			len1=readFully(in1,b1);
			len2=readFully(in2,b2);
			
			assertEquals(b1,b2,len1,len2);
		}while(len1!=-1);
	}
	
	/**
	 * Returns fewer than b.length bytes only at stream end, and -1 only when nothing was read:
	 * with 100 bytes left it returns 100, then -1.
	 */
	private static int readFully(InputStream in,byte[] b)throws IOException{
		int n=0;
		while(n<b.length){
			int r=in.read(b,n,b.length-n);
			if(r==-1){
				return n==0?-1:n;
			}
			n+=r;
		}
		return n;
	}
		
	/**
	 * Documents are equal when XmlFunc serializes them to the same string.
	 */
	public static void assertEquals(Document doc1, Document doc2) throws Exception {
  	    String s1=XmlFunc.document2str(doc1);
	    String s2=XmlFunc.document2str(doc2);
	    assertEquals(s1,s2);
  	}
	
	
	/**判断两个字符串数组是否相等，不相等时调用fail
	 * @param sa1
	 * @param sa2
	 * @param ignoreSort  ：是否忽略排序，如果 不忽略，只要其中一个不等，即不相等;如果忽略排序，
	 * 那么只要数组1中的值，在数组2中存在，那么都认为相等;
	 */
	public static void assertEquals(String[] sa1,String[] sa2,boolean ignoreSort){
		int len1=sa1==null?0:sa1.length;
		int len2=sa2==null?0:sa2.length;
		// fail throws, so the loops below can rely on equal lengths; two null arrays pass.
		if(len1!=len2){
			fail("字符串数组长度不相等");
		}
		if(ignoreSort){
			// This only checks that each element of sa1 occurs in sa2, so ["a","a"] against
			// ["a","b"] passes.
			for(int i=0;i<len1;i++){
				String s1=sa1[i];
				if(ArrayFunc.find(sa2, s1)==-1){
					fail("字符串数组不相等,第"+i+"个数据在另外一个数组中不存在,数据为:"+s1);
				}
			}
			return;
		}
		for(int i=0;i<len1;i++){
			String s1=sa1[i];
			String s2=sa2[i];
			if(!StrFunc.compareText(s1, s2)){
				fail("字符串数组不相等,第"+i+"个数据不相等,分别为:"+s1+","+s2);
			}
		}
	}
	
	/**判断数组的长度
	 * @param os XXX[]
	 * @param len 要判断的长度
	 */
	public static void assertEquals(Object[] os,int len){
		assertEquals((os==null?0:os.length),len);
	}
	
	/**判断数组的长度
	 * @param o Object[]或基本型数组
	 * @param len 要判断的长度
	 */
	public static void assertEquals(Object o,int len){
		// A null array counts as length 0. Object[] arguments resolve to the overload above, and
		// primitive arrays to this one.
		if(o==null){
			assertEquals(0,len);
		}else if(!o.getClass().isArray()){
			fail("传入的对象必须是数组");
		}else{
			int olen=Array.getLength(o);
			assertEquals(olen,len);
		}
	}
	
	
	/**判断抛出异常的信息是否以给定的值开头
	 * @param e 异常对象
	 * @param start 开始的信息
	 */
	public static void assertTrue(Exception e,String start){
		String msg=e.getMessage();
		// A null message makes startsWith throw NullPointerException.
		assertTrue(msg.startsWith(start));
	}
}
