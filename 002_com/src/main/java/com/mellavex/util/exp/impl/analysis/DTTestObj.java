/*
 * Runs a distribution test during construction, built by AnalysisFactory.createDTTest from a
 * distribution name, a sample array and an optional confidence defaulting to 0.95. The result is
 * kept only when state is not 2. Expressions read fixed statistics such as mean, std, pass and p
 * as properties, with a reflective no-argument getter on the result as the fallback. The calcy
 * method evaluates the result's FUNC function, and other get names are resolved as methods on the
 * result object.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.stat.test.DTTest;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;
import com.mellavex.util.i18n.I18N;

import java.lang.reflect.Method;

/**
 * 分布检验结果对象
 * <p>
 * 该对象包装了{@link com.mellavex.analysis.AnalysisFactory#createDTTest(String,
 * double[], double)}方法获得的算法对象{@link com.mellavex.analysis.stat.test.DTTest}<br>
 * 提供对该算法的调用要求。如获得表达式属性<code>pass</code>返回成功与否
 */
public class DTTestObj extends AbstractAnalysisObj {

    private static final long serialVersionUID = 5151482288676464283L;

    /**
     * Read from the FUNC result on the first calcy call and reused afterwards.
     */
    private transient Function calcy;

    private transient AnalysisResult anar;
    
    /**
     * 构造函数
     * <p>
     * fn表达式的定义形式为:<br/>
     * <code>DTTest(分布名称,数据, [置信度])</code> <br>
     * 如果没有置信度参数，缺省为0.95
     * <p> 
     * <code>数据</code>是数组,该数组是分布检验的样本值
     * 
     * @param node
     *            表达式构造的语法树，表达式即为node本身
     * @param h
     *            计算对象，创建对象时由函数或属性的表达式传递
     */
    public DTTestObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);

    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        String model = "";
        double[] data = (double[]) null;
        double confidence = 0.95;

        // The argument count is checked before anything is evaluated; fewer than 2 or more than 3
        // throws a localized RuntimeException.
        if (node.getNodeCount() < 2 || node.getNodeCount() > 3)
            throw new RuntimeException(I18N.getString(
                   "com.mellavex.util.exp.impl.analysis.dttestobj.exp","分布检验的参数个数必须为2个或者3个, 参数个数不正确, 无法进行计算."));

        model = node.getNode(0).evaluateString(h);

        data = node.getNode(1).evaluateDoubleArray(h);
        if (node.getNodeCount() > 2)
            confidence = node.getNode(2).evaluateDouble(h);

        AnalysisFactory factory = AnalysisFactory.getDefaultInstance();

        DTTest dtTest = factory.createDTTest(model, data, confidence);
        ana = dtTest;

        state = dtTest.analize();

        // As in the other analysis objects, state 2 leaves anar null, so only the base properties
        // remain available.
        if (state != 2) {
            anar = dtTest.getAnalysisResult();
        }
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        if (anar != null) {
            // calcy takes one argument evaluated as a double, e.g. calcy(1.5) returns the FUNC
            // value at 1.5, boxed.
            if (m.equalsIgnoreCase("calcy")) { // 方法 calcy
                if (calcy == null)
                    calcy = (Function) anar.getAnalysisResult("FUNC");
                
                return new Double(calcy.value(node.getNode(0).evaluateDouble(h)));
            }

            // get names are tried against the result object; the INVALID sentinel means nothing
            // matched, so control falls through to the base, which serves argument-less getX as
            // property X.
            if (isGetMethod(m)) { // get方法调用,在分析结果中找相应的属性
                Object result = ObjectMethod_Object
                        .evalObjectMethod(anar, m, node, h, ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT);
                if (result != ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT) {
                    return result;
                }

            }
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        if (anar != null) { // 计算后才有对象
            try {
                // Property names match case-insensitively and map to upper-case result keys.
                if ("mean".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("MEAN");

                if ("std".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("STD");

                if ("pass".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("PASS");

                if ("p".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("P");

                if ("min".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("MIN");

                if ("max".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("MAX");

                if ("lambda".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("LAMBDA");

                if ("n".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("N");

                if ("prob".equalsIgnoreCase(p))
                    return anar.getAnalysisResult("PROB");

                // 其它方法，直接使用反射返回属性
                Method m = SysFunc.getMethodIgnoreCaseWithNoParams(anar, "get" + p);
                // Any other name p is looked up on the result as a no-argument method named "get"
                // plus p, ignoring case.
                if (m != null)
                    return m.invoke(anar, null);
                
            } catch (Exception e) {
                // Lookup or invocation failures are handed to
                // ExceptionHandler.rethrowRuntimeException rather than returning a value.
                ExceptionHandler.rethrowRuntimeException(e);
            }
        }
        // Reached when no analysis result exists or no getter matched, e.g. for "state".
        return super._exp_getProperty(p, h);

    }
    
    /**
     * Null until an analysis with a state other than 2 has run.
     */
    public AnalysisResult getAnar(){
    	return anar;
    }

}
