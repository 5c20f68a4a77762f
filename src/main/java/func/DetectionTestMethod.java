/*
 * Compares a test class with the class it tests by reflection. A public test method is paired with
 * any public method of the tested class whose name, prefixed by "Test", equals it ignoring case.
 * detTestMethod fills the lists and the tested count, which list2File and testMethodForm then
 * read, so detection must run first.
 */
package func;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 检测类中方法命名的规范性
 */
public final class DetectionTestMethod {

	/**此属性为存储没有相匹配的测试方法（应为因为可能出现公共非公共方法）
	 * */
	private List<String> noBeTestMethod = new ArrayList<String>();
	
	/**此属性为存储未测试的方法
	 * */
	private List<String> noTestMethod = new ArrayList<String>();
	
	/**此属性为存储添加的新测试方法名
	 * */
	private List<String> newTestMethod = new ArrayList<String>();
	
	/**记录被测类中无需再算作未测方法的方法下标
	 * */
	private List<Integer> flag = new ArrayList<Integer>();
	
	/**测试完方法的个数
	 * */
	private int testMethod = 0;
	
	/**检测类中的测试方法规范性
	 * @param testClass  :   测试类的全名
	 * @param beTestClass  :   被测试的类的全名
	 * @throws ClassNotFoundException 
	 * */
	private void detTestMethod(String testClass,String beTestClass) throws ClassNotFoundException { 
		
		/*为四个属性清除默认有的数据*/
		this.flag.clear();
		this.noBeTestMethod.clear();
		this.noTestMethod.clear();
		this.newTestMethod.clear();
		
		Class tClass = Class.forName(testClass);
		Method[] testMethod = tClass.getDeclaredMethods();
		
		Class btClass = Class.forName(beTestClass);
		Method[] beTestMethod = btClass.getDeclaredMethods();
		
		for (int i = 0; i < testMethod.length; i++) {
			
			/*JAVA中的方法权限的值：1--public;2--private;4--protected;0--null
			 * 1：public修饰的测试方法
			 * 0：为null或private或protected不用去关心为什么
			 * 只要权限被标识为null、private、protected即为未测试方法
			 * */
			
			boolean noBeTM = true; 		// noBeTestMethod标识
			// getModifiers() is odd when the public bit (value 1) is set, so only public test
			// methods are matched. If the test class has none, flag stays empty and every method
			// of the tested class, private ones included, counts as untested.
			if(testMethod[i].getModifiers()%2 != 0){
				
				for (int j = 0; j < beTestMethod.length; j++) {
					/*去除对非测试方法再进行判断*/
					if(beTestMethod[j].getModifiers()%2 == 0){
						// Indexes are added again for each public test method, so flag can hold
						// duplicates; only membership is read later.
						flag.add(j); 		//非public方法不计入未测方法
					}else if(testMethod[i].getName().equalsIgnoreCase("Test"+beTestMethod[j].getName())){
						noBeTM = false;
						flag.add(j);
					}
				}
				
				if(noBeTM) noBeTestMethod.add(testMethod[i].getName());
			}
		}
		
		
		String s = "";
		for (int j = 0; j < beTestMethod.length; j++) {
			if(!flag.contains(j)){
				/*存储要测试的方法*/
				s = beTestMethod[j].getName();
				noTestMethod.add(s);
				
				/*存储添加测试方法名*/
				/*如果新测测试方法名没有存在则为放入*/
				s = "Test"+Character.toUpperCase(s.charAt(0))+s.substring(1);
				if(!newTestMethod.contains(s)) newTestMethod.add(s);
			}
		}
		
		// The local array named testMethod shadows the field, so this. is required; each untested
		// overload counts once.
		this.testMethod = beTestMethod.length-noTestMethod.size();
		
	}
	
	/**被测类名由测试类名去掉类名前的"Test"得到
	 * @param testClass  :   测试类的全名
	 * @throws ClassNotFoundException 
	 * */
	private void detTestMethod(String testClass) throws ClassNotFoundException{
		// Keeps the package and drops the first four characters of the simple name without
		// checking them, so com.a.TestFoo gives com.a.Foo. With no dot, lastIndexOf is -1 and
		// TestFoo gives Foo.
		String beTestClass = testClass.substring(0, testClass.lastIndexOf(".")+1)+testClass.substring(testClass.lastIndexOf(".")+5, testClass.length());
		this.detTestMethod(testClass, beTestClass);
	}
	
	/**
	 * Overwrites the file with a header holding the counts from the last detection, then one
	 * CRLF-ended line per entry; all three files get the same header.
	 */
	private void list2File(List<String> list,String path) throws IOException, IllegalAccessException, NoSuchFieldException, ClassNotFoundException{
		File file = new File(path);
		if(file.isDirectory()) throw new RuntimeException("请写完整的.txt文件路径!");
		FileWriter fw = new FileWriter(file);
		try{
			fw.write("已测方法数：\t\t"+this.testMethod+"\t未测方法数:\t\t"+noTestMethod.size());
			fw.write("\r\n");
			for (String content : list) {
				fw.write(content);
				fw.write("\r\n");
				fw.flush();
			}
		}finally{
			fw.close();
		}
	}
	
	/**导出测试类中没有对应被测方法的测试方法、被测类的未测方法、建议添加的测试方法名
	 * @param beTestClass  :  被测试类的全名，如果为null则由测试类名去掉"Test"前缀得到
	 * @param testClass  :  测试类的全名
	 * @param path  :   [0]存储没有对应被测方法的测试方法，必须得完整路径，如:"F:/bbb.txt"
	 * 	[1]存储未测方法，路径同上
	 *  [2]存储新测试方法名，路径同上
	 * @throws ClassNotFoundException 
	 * @throws NoSuchFieldException 
	 * @throws IllegalAccessException 
	 * */
	public void detectionClassNorm(String testClass,String beTestClass,String[] path) throws ClassNotFoundException, IOException, IllegalAccessException, NoSuchFieldException{
		
		// path needs at least three entries, which are written in this order.
		if(beTestClass == null){
			this.detTestMethod(testClass);
		}else{
			this.detTestMethod(testClass,beTestClass);
		}
		
		this.list2File(this.noBeTestMethod, path[0]);
		this.list2File(this.noTestMethod, path[1]);
		this.list2File(this.newTestMethod, path[2]);
	}
	
	/**统计多个测试类的测试方法数据
	 * 图形化显示在控制台上
	 * @param testClass：多个测试类名的集合
	 * @throws ClassNotFoundException 
	 * */
	public void testMethodForm(List<String> testClass) throws ClassNotFoundException{
		System.out.println("类名"+"\t\t"+"已测方法"+"\t\t"+"未测方法");
		
		// Each detection clears the shared lists, so every row shows only that class.
		for (String testclass : testClass) {
			this.detTestMethod(testclass);
			System.out.print(testclass+"\t");
			System.out.print(this.testMethod+"\t");
			System.out.print(this.noTestMethod.size());
			System.out.println();
		}
	}
	
	public static void main(String[] args) throws ClassNotFoundException, IOException, IllegalAccessException, NoSuchFieldException	 {
		
		/*检测类方法命名规范*/
		DetectionTestMethod dtm = new DetectionTestMethod();
		dtm.detectionClassNorm("com.mellavex.util.TestStmFunc", null, new String[]{"F:/noBeTestMethod.txt","F:/noTestMethod.txt","F:/newTestMethod.txt"});
		
	}
	
}
