/*
 * Trains a classifier from expression arguments and lets expressions apply it. init reads an
 * integer class-label array, a two-dimensional number array of features and an optional model
 * name. It places the labels in column 0 and the features in the columns after them, and marks
 * column 0 as the target. After a run that does not fail, the stored result's classifier answers
 * the classify and prob calls. The error property reads the training error ratio.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.classification.ClassificationModel;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 函数解析的数据分析类 分类类
 */
public class ClassifyObj extends AbstractAnalysisObj {

    private static final long			serialVersionUID	= -6154111047785692697L;

    private transient ClassificationModel	cm;

    private transient AnalysisResult	anar;

    public ClassifyObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        ExpressionNode[] nodes = node.getNodes();
        String model = null;
        // The model name is the optional third argument; without it the factory receives null.
        if (nodes.length > 2)
            model = nodes[2].evaluateString(h);

        cm = AnalysisFactory.getDefaultInstance().createClassificationAnalysisModel(model);
        ana = cm;

        int[] y = nodes[0].evaluateIntArray(h);
        double[][] x = nodes[1].evaluateDoubleArray2(h);
        // One integer column for the label followed by numeric columns; with x of 100 rows by 3
        // columns the types are I, N, N, N and the table has 4 columns and 100 rows.
        char[] types = new char[1 + x[0].length];
        // 第一列为分类变量(整型),其余为数值型
        types[0] = 'I';
        for (int i = 1; i < types.length; i++) {
            types[i] = 'N';
        }
        // Column count comes first, then the row count taken from y, so x must have at least
        // y.length rows, each as wide as x[0].
        AnalysisDataImpl data = new AnalysisDataImpl(1 + x[0].length, y.length, types, null);
        for (int i = 0; i < y.length; i++) {
            data.setDataValueInt(i, 0, y[i]);
            for (int j = 0; j < x[0].length; j++) {
                data.setDataValueDouble(i, j + 1, x[i][j]);
            }
        }
        cm.setAnalysisData(data);

        // Lists feature columns 1..n, which setVariables receives after the target column 0; three
        // features give {1, 2, 3}.
        int[] depvar = new int[x[0].length];
        for (int i = 0; i < depvar.length; i++) {
            depvar[i] = i + 1;
        }
        cm.setVariables(0, depvar);
        state = cm.analize();
        // 2: 求解失败
        if (state != 2) {
            anar = cm.getAnalysisResult();
        }
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        if (m == null || m.length() == 0) {
            return null;
        }
        if (anar != null) {
            // The classifier is fetched from the result on every call, including for names that
            // then fall through to the base class.
            Classifier classifier = (Classifier) anar.getAnalysisResult("CLASSIFIER");
            if (m.equalsIgnoreCase("classify")) {
                double[] dd = calcDoubleArray(node.getNode(0), h);
                // The first argument is one feature row, boxed element by element, in the same
                // column order used for training; the predicted class comes back as an Integer.
                return new Integer(classifier.classify(ArrayUtil.toObjectArray(dd)));
            } else if (m.equalsIgnoreCase("prob")) {
                double[] dd = calcDoubleArray(node.getNode(0), h);
                // The second argument is the class whose probability is asked for, e.g. prob(row,
                // 1) returns the classifier's probability that row belongs to class 1.
                int cls = (int) node.getNode(1).evaluateInt(h);
                return new Double(classifier.prob(ArrayUtil.toObjectArray(dd), cls));
            }
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        if (p == null || p.length() == 0) {
            return null;
        }
        if (anar != null) {
            // Only error is answered here, and only when a result exists; all other names go to
            // the base class.
            if (p.equalsIgnoreCase("error")) {
                return anar.getAnalysisResult("ERROR_RATIO");
            }
        }
        return super._exp_getProperty(p, h);
    }
}
