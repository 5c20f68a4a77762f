/*
 * Wraps a one-way analysis of variance so expressions can run it and read its statistics. The
 * constructor's init call creates the model, evaluates the first argument as a two-dimensional
 * number array, and runs the analysis. It keeps the result unless the run reports state 2
 * (failure). Property reads then go through _exp_getProperty, which answers the ANOVA statistics
 * by name and passes every other name, including state and modelname, to the base class.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.anova.AnalysisOfVariance;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 函数解析的数据分析类方差分析类
 */
public final class ANOVAObj extends AbstractAnalysisObj {

    private static final long		serialVersionUID	= -2949261596243849434L;

    /**
     * Set only by init after a run that did not fail; stays null when there was no data or when
     * state is 2, and is lost on deserialization, so every statistic lookup falls through to the
     * base class.
     */
    private transient AnalysisResult	anar;

    public ANOVAObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        ExpressionNode[] nodes = node.getNodes();
        double[][] values = null;
        // The model is created and stored in ana before the data is checked, so modelname and
        // modeldesc still work when the early return below leaves state at -1.
        AnalysisOfVariance ana = createModel();

        values = calcDoubleArray2(nodes[0], h);
        // With a null or empty array there is no analysis: state stays -1 (reported as "unknown")
        // and anar stays null.
        if (values == null || values.length == 0) {
            return;
        }
        ana.setAnalysisData(AnalysisDataImpl.valueOf(values, null));

        // State 3 (warning) still counts as a usable run, so its result is kept; only 2 skips it.
        state = ana.analize();
        // 2: 求解失败
        if (state != 2) {
            anar = ana.getAnalysisResult();
        }
    }

    AnalysisOfVariance createModel() {
        // Also assigns the shared ana field, which the base class reads for the model name,
        // description and exception message.
        AnalysisOfVariance anova = AnalysisFactory.getDefaultInstance().createOneWayAnovaAnalysis();
        this.ana = anova;

        return anova;
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        // Rejects a null or empty name here because the base class's isGetMethod calls m.length()
        // and would fail on null.
        if (m == null || m.length() == 0) {
            return null;
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        if (p == null || p.length() == 0) {
            return null;
        }
        if (anar != null) {
            if ("P".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("P");
            } else if ("F".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("F");
            } else if ("PASS".equalsIgnoreCase(p)) {
                // True when the p-value is above 0.05: p = 0.12 gives true, p = 0.01 gives false.
                return new Boolean(anar.getAnalysisResultDouble("p") > 0.05);
            } else if ("TSS".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("TSS");
            } else if ("SSM".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("SSM");
            } else if ("SSE".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("SSE");
            } else if ("DFT".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("DFT");
            } else if ("DFM".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("DFM");
            } else if ("DFE".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("DFE");
            } else if ("MMS".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("MMS");
            } else if ("EMS".equalsIgnoreCase(p)) {
                return anar.getAnalysisResult("EMS");
            }
        }
        return super._exp_getProperty(p, h);
    }

}
