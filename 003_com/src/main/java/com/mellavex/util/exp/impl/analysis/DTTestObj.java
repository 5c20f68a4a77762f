/*
 * Runs a distribution test on one numeric series and exposes its statistics to expressions. init
 * takes a test name, the data and an optional confidence level that defaults to 0.95. The factory
 * builds the test from all three, then init runs it and keeps the result unless state is 2.
 * Expressions can evaluate the fitted function through calcy, call any getter of the result by
 * name, or read statistics such as mean, std, p and n. Other property names are tried as a
 * no-argument getter on the result by reflection before the base class is asked.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.stat.test.DTTest;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.SysFunc;

import java.lang.reflect.Method;

public class DTTestObj extends AbstractAnalysisObj{

	private static final long serialVersionUID = 5151482288676464283L;

	public DTTestObj(ExpressionNode node, ExpEvaluateHelper h) {
		super(node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#init(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		String model = "";
		double[] data = null;
		double confidence = 0.95;
		// Example: two arguments use confidence 0.95, three supply it, and four throw before any
		// model is created, so construction fails.
		if(node.getNodeCount()<2 || node.getNodeCount()>3){
			throw new RuntimeException("分布检验的参数个数必须为2个或者3个, 参数个数不正确, 无法进行计算.");
		}
		model = node.getNode(0).evaluateString(h);
		data = node.getNode(1).evaluateDoubleArray(h);
		if(node.getNodeCount()>2){
			confidence = node.getNode(2).evaluateDouble(h);
		}
		AnalysisFactory factory = AnalysisFactory.getDefaultInstance();

        // Data and confidence go straight into the factory call rather than through
        // setAnalysisData.
        DTTest r = factory.createDTTest(model, data, confidence);
		ana = r;
        state = r.analize();

        // 2 表示分析失败
        if(state!=2){
	        anar = r.getAnalysisResult();
        }
	}
	/**
	 * Fetched on the first calcy call and reused afterwards; like anar it is assigned during the
	 * superclass constructor and has no initializer that would reset it.
	 */
	private transient Function calcy;
	private transient AnalysisResult anar;
	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_e_x_p_invokeMethod(java.lang.String, com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		if(anar!=null){
			if(m.equalsIgnoreCase("calcy")){
				if(calcy==null){
					calcy = (Function) anar
					.getAnalysisResult("FUNC");
				}
				// Example: calcy(2.5) evaluates the result's function at 2.5 and returns a Double.
				return new Double(calcy.value(node.getNode(0)
						.evaluateDouble(h)));
			}else if(isGetMethod(m)){
				// The sentinel separates a missing method from a real null result; on the
				// sentinel, control passes to the base class, which maps a no-argument getXxx to
				// the property Xxx.
				Object r = ObjectMethod_Object.evalObjectMethod(anar, m, node, h, ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT);
				if(r!=ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT){
					return r;
				}
			}
		}
		return super._e_x_p_invokeMethod(m, node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_exp_getProperty(java.lang.String, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		if(anar!=null){
			try{
				if("mean".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("MEAN");
				}else if("std".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("STD");
				}else if("pass".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("PASS");
				}else if("p".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("P");
				}else if("min".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("MIN");
				}else if("max".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("MAX");
				}else if("lambda".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("LAMBDA");
				}else if("n".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("N");
				}else if("prob".equalsIgnoreCase(p)){
					return anar.getAnalysisResult("PROB");
				}else{
					// Example: the property "foo" looks on the result for a parameterless method
					// named getfoo, ignoring case, and returns what it gives.
					Method m = SysFunc
					.getMethodIgnoreCaseWithNoParams(anar, "get" + p);
					if (m != null) {
						return m.invoke(anar, null);
					}
				}
			}catch(Exception e){
				// Exceptions from the result lookup or the reflective call are passed to
				// ExceptionHandler.rethrowRuntimeException.
				ExceptionHandler.rethrowRuntimeException(e);
			}
		}
		return super._exp_getProperty(p, h);
	}

	/**
	 * Null when the test failed (state 2) or init never reached the analysis.
	 */
	public AnalysisResult getAnar() {
		return anar;
	}
}
