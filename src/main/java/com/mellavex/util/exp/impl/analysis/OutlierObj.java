/*
 * Builds an outlier-monitoring model from a method name and its data, runs it during construction
 * and renders its chart as image data. init decides per method name how to evaluate the data
 * arguments, and createModel stores the model in ana so the base properties can reach it. The
 * primitive value and getchart render the "chart" result into a temporary jpg file, read its
 * bytes, delete the file and return a map holding name, ext, data, width and height.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.AnalysisChart;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OutlierObj extends AbstractAnalysisObj {

    private transient AnalysisResult anar;

    public OutlierObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        ExpressionNode[] nodes = node.getNodes();

        String method = nodes[0].evaluateString(h);
        Object data1 = null;
        Object data2 = null;
        // xbarr and xbars take a 2-D array, xmr a 1-D double array, cchart an int array; uchart
        // and pchart take an integer followed by an int or double array; any other name throws a
        // localized RuntimeException naming it.
        if ("xbarr".equalsIgnoreCase(method)) {
            data1 = calcDoubleArray2(nodes[1], h);
        } else if ("xbars".equalsIgnoreCase(method)) {
            data1 = calcDoubleArray2(nodes[1], h);
        } else if ("xmr".equalsIgnoreCase(method)) {
            data1 = calcDoubleArray(nodes[1], h);
        } else if ("cchart".equalsIgnoreCase(method)) {
            data1 = nodes[1].evaluateIntArray(h);
        } else if ("uchart".equalsIgnoreCase(method)) {
            data1 = new Integer((int) nodes[1].evaluateInt(h));
            data2 = nodes[2].evaluateIntArray(h);
        } else if ("pchart".equalsIgnoreCase(method)) {
            data1 = new Integer((int) nodes[1].evaluateInt(h));
            data2 = calcDoubleArray(nodes[2], h);
        } else {
            throw new RuntimeException(I18N.getString(
                   "com.mellavex.util.exp.impl.analysis.outlierobj.exp","不支持的模型：{0}",
                     new String[] { method }));
        }

        // This local shadows the field; createModel also assigns the field.
        AnalysisModel ana = createModel(method, data1, data2);

        state = ana.analize();

        // On state 2 anar stays null, which disables getchart, though the primitive value still
        // tries to render.
        if (state != 2) {
            anar = ana.getAnalysisResult();
        }
    }

    AnalysisModel createModel(String model, Object data1, Object data2) {
        AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
        AnalysisModel ana = factory.createOutilerMonitor(model, data1, data2);
        this.ana = ana;
        return ana;
    }

    /**
     * Ignores def and renders a 600 by 400 chart.
     */
    public Object _e_x_p_getPrimitValue(Object def) {
        return getChart(600, 400);
    }

    public Object getChart(int width, int height) {
        try {
            // The chart is read through ana's current result rather than anar.
            File file = ((AnalysisChart) ana.getAnalysisResult().getAnalysisResult("chart")).makeChart("jpg", width, height);
            try {
                // Math.random gives the image its name, and the finally block deletes the file
                // even if reading it throws.
                return createImageMap(String.valueOf(Math.random()), ".jpg", FileFunc.file2buf(file), width, height);

            } finally {
                file.delete();
            }

        } catch (Exception e) {
            // Rendering, reading or deletion failures are passed to
            // ExceptionHandler.rethrowRuntimeException.
            ExceptionHandler.rethrowRuntimeException(e);
        }
        return null;
    }

    private Map createImageMap(String nm, String ext, byte[] data, int width, int height) {
        Map map = new HashMap();
        map.put("name", nm);
        map.put("ext", ext);
        map.put("data", data);
        // Width and height are stored as decimal strings, e.g. 600 becomes "600".
        map
                .put("width", (new StringBuilder()).append(width).toString());
        map.put("height", (new StringBuilder())
                .append(height).toString());
        return map;

    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        if (m == null || m.length() == 0)
            return null;

        // With one argument, that argument gives both width and height, e.g. getchart(300) renders
        // 300 by 300.
        if (anar != null && m.equalsIgnoreCase("getchart"))
            return getChart((int) node.getNode(0).evaluateInt(h), 
                    (int) node.getNode(node.getNodeCount() > 1 ? 1 : 0).evaluateInt(h));

        return super._e_x_p_invokeMethod(m, node, h);
    }

}
