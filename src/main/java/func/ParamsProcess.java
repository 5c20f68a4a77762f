/*
 * Runs one user-written check over many expected/input pairs. The addParam overloads box
 * primitives and append each pair to a list. test() then passes the pairs to process in insertion
 * order. A failing pair is rewrapped so that its message names the expected value and the input.
 */
package func;

import com.mellavex.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**多个参数的测试，处理类
 * 运行test();时，对加入的参数组依次调用process
 */
public abstract class ParamsProcess{
	
	/**盛装期望值与输入参数值的数组
	 * */
	private List<Object[]> params=new ArrayList();
	
	/**具体要执行的操作，由用户写
	 * 如果方法出现异常，那么输出是哪个参数出现的异常
	 * @param expected 期望值
	 * @param input 输入参数
	 */
	public abstract void process(Object expected,Object input)throws Exception;
	
	/**加入要处理的参数
	 * @param expected 期望值
	 * @param input 原始参数值
	 */
	public void addParam(Object expected,Object input){
		// Each pair is an Object[2], with the expected value at index 0 and the input at index 1.
		this.params.add(new Object[]{expected,input});
	}
	
	public void addParam(int expected,int input){
		// The primitive overloads box both values, so process receives wrappers such as Integer.
		this.addParam(new Integer(expected),new Integer(input));
	}
	public void addParam(double expected,double input){
		this.addParam(new Double(expected),new Double(input));
	}
	public void addParam(boolean expected,boolean input){
		this.addParam(new Boolean(expected),new Boolean(input));
	}
	
	//如果期望值是String类型
	public void addParam(String expected,int input){
		this.addParam(expected,new Integer(input));
	}
	public void addParam(String expected,double input){
		this.addParam(expected,new Double(input));
	}
	public void addParam(String expected,boolean input){
		this.addParam(expected,new Boolean(input));
	}
	
	//如果输入是String类型
	public void addParam(int expected,String input){
		this.addParam(new Integer(expected),input);
	}
	public void addParam(double expected,String input){
		this.addParam(new Double(expected),input);
	}
	public void addParam(boolean expected,String input){
		this.addParam(new Boolean(expected),input);
	}
	
	/**调用process
	 * */
	public void test(){
		// With no pairs, process is never called.
		if(this.params.size()==0){
			return;
		}
		for(int i=0;i<this.params.size();i++){
			Object[] param=params.get(i);
			try{
				process(param[0],param[1]);
			}catch(Exception e){
				// The original exception is kept as the cause; expected 0 and input 0 give the
				// message "期望值：0;输入参数：0".
				Exception ex=new Exception("期望值："+param[0]+";输入参数："+param[1],e);
				ExceptionHandler.rethrowRuntimeException(ex);
			}
		}
	}
	
	
}
