/*
 * Runs a distribution test named by the first expression argument on a one-dimensional data array,
 * at an optional confidence level that defaults to 0.95. init checks the argument count, builds
 * the test through the factory, runs it and keeps the result unless the run failed. calcy
 * evaluates the function stored in the result, and other getter calls are tried as methods on the
 * result object. Properties come from a fixed set of result keys, then from a no-argument getter
 * found by reflection on the result, and lastly from the base class.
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
 * 函数解析的数据分析类分布检验类
 */
public class DTTestObj extends AbstractAnalysisObj {

    private static final long serialVersionUID = 5151482288676464283L;

    /**
     * Caches the result's FUNC entry the first time calcy is called. Being transient, it is
     * fetched again after deserialization.
     */
    private transient Function calcy;

    private transient AnalysisResult anar;

    public DTTestObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        String model = "";
        double[] data = null;
        double confidence = 0.95; //默认的置信系数是0.95

        // Exactly 2 or 3 arguments are accepted; any other count throws a RuntimeException with a
        // localized message.
        if (node.getNodeCount() < 2 || node.getNodeCount() > 3) {
            throw new RuntimeException(I18N
                    .getString(
                            "com.mellavex.util.exp.impl.analysis.dttestobj.exp",
                            "分布检验的参数个数必须为2个或者3个, 参数个数不正确, 无法进行计算."));
        }

        model = node.getNode(0).evaluateString(h);
        data = node.getNode(1).evaluateDoubleArray(h);
        if (node.getNodeCount() > 2) {
            // A third argument replaces the default confidence of 0.95.
            confidence = node.getNode(2).evaluateDouble(h);
        }

        AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
        DTTest r = factory.createDTTest(model, data, confidence);
        ana = r;

        // On state 2 the method returns before storing the result, so anar stays null and all
        // lookups below go to the base class.
        state = r.analize();
        // 2: 求解失败
        if (state == 2) {
            return;
        }
        anar = r.getAnalysisResult();
    }

    public Object _e_x_p_invokeMethod(String m,
            ExpressionNode node,
            ExpEvaluateHelper h) {
        if (anar != null) {
            if (m.equalsIgnoreCase("calcy")) {
                // The cached function is reused for later calls, so the FUNC entry is read from
                // the result only once.
                if (calcy == null) {
                    calcy = (Function) anar
                            .getAnalysisResult("FUNC");
                }
                return new Double(calcy.value(node.getNode(0).evaluateDouble(h)));
            } else if (isGetMethod(m)) {
                // Getter names are first tried as methods on the result object itself, with the
                // call's arguments; the INVALID_EVALOBJECTMETHOD_RESULT marker means no such
                // method applied.
                Object r = ObjectMethod_Object.evalObjectMethod(anar,
                        m,
                        node,
                        h,
                        ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT);
                // Only an answer other than the marker is returned; on the marker the call
                // continues to the base class's getter-to-property handling.
                if (r != ObjectMethod_Object.INVALID_EVALOBJECTMETHOD_RESULT) {
                    return r;
                }
            }
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        // Fixed names, matched without regard to case, map to upper-case result keys: std reads
        // STD and prob reads PROB.
        if (anar != null) {
            try {
                if ("mean".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("MEAN");
                } else if ("std".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("STD");
                } else if ("pass".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("PASS");
                } else if ("p".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("P");
                } else if ("min".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("MIN");
                } else if ("max".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("MAX");
                } else if ("lambda".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("LAMBDA");
                } else if ("n".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("N");
                } else if ("prob".equalsIgnoreCase(p)) {
                    return anar.getAnalysisResult("PROB");
                }

                //如果要获取的不是指定的这几个属性,转而尝试从anar中寻求其他方法
                Method m = SysFunc.getMethodIgnoreCaseWithNoParams(anar, "get"
                        + p);
                if (m != null) {
                    // The null argument array means the method is called with no arguments.
                    return m.invoke(anar, null);
                }
            } catch (Exception e) {
                // A failure in the lookup or the reflective call is handed to
                // ExceptionHandler.rethrowRuntimeException, so it does not fall through to the
                // base class.
                ExceptionHandler.rethrowRuntimeException(e);
            }
        }
        // Reached when there is no result or when neither a fixed name nor a reflective getter
        // matched.
        return super._exp_getProperty(p, h);
    }

    public AnalysisResult getAnar() {
        return this.anar;
    }
}
