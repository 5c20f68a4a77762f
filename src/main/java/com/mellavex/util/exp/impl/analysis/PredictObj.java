/*
 * Fits a time-series model to a one-dimensional array during construction and exposes its
 * forecasts. init builds an ARIMA model when the calling function's index is 106, and otherwise
 * uses the model name given as the second argument (default "AUTO") with options from the third.
 * It then loads the data as series 0 and calls analize, keeping the result unless state is 2. The
 * primitive value and the "value" property give the first forecast, while pcalcy and hcalcy
 * evaluate the forecast and history functions, each fetched on first use and then cached.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 时间序列预测对象类
 * <p>
 * 构造: 
 * <ol>
 * <li><code>Arima(数据)</code></li> 
 * <li><code>Predict(数据,[模型],[模型选项])</code></li>
 * </ol>
 * "数据"是一个数组类型的表达式,"数据"的各个元素为时间序列的观测值.
 * <p>
 * "模型"的取值为时间序列模型名称,如: "AUTO","ARIMA"等<br>
 * "模型"的缺省值是"AUTO"
 * <p>
 * "模型选项"是模型参数; 需要的格式为string map的格式.
 */
public final class PredictObj extends AbstractAnalysisObj {

    private static final long serialVersionUID = -2300814145632517212L;

    private transient AnalysisResult anar;

    private transient Function pcalcy;

    private transient Function hcalcy;
    
    /**
     * 构造预测对象.数据为一维浮点数组.模型名为空是采用缺省值("AUTO")
     * 
     * @param node
     *            包含的字节点，分别为:数据，模型，模型选项
     * @param h
     *            计算环境
     */
    public PredictObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        ExpressionNode[] nodes = node.getNodes();
        double[] values = (double[]) null;
        TimeSeriesModel ana;
        // Index 106 takes a fixed ARIMA model and ignores any model or option arguments.
        if (node.getFunc().getIndex() == 106) { // arima函数
            ana = createModel("ARIMA");

        } else {
            String model = "AUTO";
            if (nodes.length > 1)
                model = nodes[1].evaluateString(h);
            ana = createModel(model);
            // Options go through setModelParams, which writes into ana, so createModel must run
            // first.
            if (nodes.length > 2) { // 模型选项
                setModelParams(nodes[2].evaluateString(h));
            }
        }

        values = calcDoubleArray(nodes[0], h);

        // A null or empty series leaves the model created but unanalysed: state stays -1 and anar
        // stays null.
        if (values == null || values.length == 0)
            return;

        ana.setAnalysisData(AnalysisDataImpl.valueOf(values, null));

        // Series index 0 selects the data just loaded from values.
        ana.setSeries(0);

        state = ana.analize();

        if (state != 2) {
            anar = ana.getAnalysisResult();
        }
    }

    /**
     * 按指定的模型创建时间序列模型结构
     * 
     * @param model
     *            模型名
     * @return 模型
     */
    TimeSeriesModel createModel(String model) {
        AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
        TimeSeriesModel ana = factory.createTimeSeriesAnalysisModel(model, null);
        this.ana = ana;
        return ana;
    }

    public Object _e_x_p_getPrimitValue(Object def) { // 返回预测的第一个值
        // NaN when no result exists, e.g. after empty input.
        return new Double(anar != null ? ((double[]) anar.getAnalysisResult("PREDICT_WHIOUT_HIST"))[0] : Double.NaN);
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {

        if (m == null || m.length() == 0)
            return null;

        if (anar != null && m.equalsIgnoreCase("pcalcy"))
        { // 方法 pcalcy

            // Fetched from PREDICT_FUNC on the first pcalcy call and reused afterwards; hcalcy
            // does the same with HIST_FUNC.
            if (pcalcy == null)
                pcalcy = (Function) anar.getAnalysisResult("PREDICT_FUNC");
            // One argument, evaluated as a double, is passed to the function.
            return new Double(pcalcy.value(node.getNode(0).evaluateDouble(h)));
        }

        if (anar != null && m.equalsIgnoreCase("hcalcy"))
        { // 方法 hcalcy
            if (hcalcy == null)
                hcalcy = (Function) anar.getAnalysisResult("HIST_FUNC");
            return new Double(hcalcy.value(node.getNode(0).evaluateDouble(h)));
        }

        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        // An empty or null name returns null before the base properties are consulted.
        if (p == null || p.length() == 0)
            return null;
        if (anar != null) { // 计算后才有对象
            // Matches the primitive value but, without a result, falls to the base and yields null
            // instead of NaN.
            if (p.equalsIgnoreCase("value")) {
                return new Double(((double[]) anar.getAnalysisResult("PREDICT_WHIOUT_HIST"))[0]);
            } else if (p.equalsIgnoreCase("error")) {
                return (Double) anar.getAnalysisResult("ERROR");
            } else if (p.equalsIgnoreCase("NonMissingObservations")) {
                return anar.getAnalysisResult("NONMISS_OBS");
            } else if (p.equalsIgnoreCase("predicts")) {
                return anar.getAnalysisResult("PREDICT_WHIOUT_HIST");
            } else if (p.equalsIgnoreCase("predictsWithHistory")) {
                return anar.getAnalysisResult("PREDICT");
            }
        }
        return super._exp_getProperty(p, h);

    }
}
