/*
 * Runs a cluster analysis on a number matrix given in an expression and exposes the clustering
 * through named methods and properties. init accepts two argument orders and reshapes the matrix
 * so that rows are samples. It loads every column as a clustering variable and runs the model with
 * the requested cluster count. Method calls look up arrays in the stored result, and property
 * reads reuse the same dispatch before falling back to the base class. getCTResult hands the
 * model's CTResult to Java callers.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.cluster.CTResult;
import com.mellavex.analysis.mining.cluster.ClusterModel;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 函数解析的聚类类
 */
public class ClusterObj extends AbstractAnalysisObj {

    private static final long		serialVersionUID	= -861381190133945708L;

    private transient AnalysisResult	anar;

    /**
     * Holds the same model object as ana, typed as ClusterModel for setClustering and getCTResult.
     */
    private transient ClusterModel		r;

    public ClusterObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node, h);
    }

    protected void init(ExpressionNode node, ExpEvaluateHelper h) {
        String model;
        double[][] data;
        int ctnum;

        // When the first argument reports return type 'C', it is read as the model name and the
        // arguments are (model, data, count); otherwise they are (data, count) with an optional
        // model name third.
        if (node.getNode(0).getReturnType() == 'C') {
            model = node.getNode(0).evaluateString(h);
            data = node.getNode(1).evaluateDoubleArray2(h);
            ctnum = (int) node.getNode(2).evaluateInt(h);
        } else {
            // Without a third argument the model name defaults to "quick".
            model = node.getNodeCount() > 2 ? node.getNode(2).evaluateString(h) : "quick";
            data = node.getNode(0).evaluateDoubleArray2(h);
            ctnum = (int) node.getNode(1).evaluateInt(h);
        }

        // With null data, state stays -1 and r, ana and anar stay null, so getCTResult returns
        // null.
        if (data == null)
            return;

        AnalysisFactory factory = AnalysisFactory.getDefaultInstance();

        r = factory.createClusterAnalysisModel(model);
        ana = r;
        // The model is created before reshaping, so ana is set even if reshaping or loading the
        // data throws.
        double[][] dd = parseClusterValues(data);
        // Column count comes first, then the row count; every variable is numeric because no type
        // array is given.
        AnalysisDataImpl ad = new AnalysisDataImpl(dd[0].length, dd.length, null, null);
        for (int i = 0; i < dd.length; i++) {
            for (int j = 0; j < dd[0].length; j++) {
                ad.setDataValueDouble(i, j, dd[i][j]);
            }
        }
        r.setAnalysisData(ad);

        // Every column, 0 through n-1, takes part in the clustering.
        int[] vars = new int[dd[0].length];
        for (int i = 0; i < vars.length; i++) {
            vars[i] = i;
        }
        r.setClustering(ctnum, vars);

        // The result is kept unless the run failed (state 2).
        state = r.analize();
        // 2: 求解失败
        if (state != 2) {
            anar = r.getAnalysisResult();
        }
    }

    /**
     * Returns null or an empty matrix unchanged; other inputs are reshaped so that rows are
     * samples.
     */
    private double[][] parseClusterValues(double[][] data) {
        if (data == null || data.length == 0)
            return data;
        // A single row becomes a single column: [[4, 7, 9]] turns into three rows, [4], [7] and
        // [9].
        if (data.length == 1 && data[0] != null && data[0].length > 0) {// 列变行
            // 单列增加为多行-形式的二维数组
            double[] dd = data[0];
            int len = dd.length;
            double[][] r = new double[len][1];
            for (int i = 0; i < len; i++) {
                r[i][0] = dd[i];
            }
            return r;
        } else if (data.length > 1 && data.length < 5 && data[0] != null && data[0].length > 5) {// 每行数据过少，将其行,列颠倒过来
            int len = data[0].length;
            int len1 = data.length;
            double r[][] = new double[len][len1];
            double[] dd;
            for (int i = 0; i < len; i++) {
                dd = r[i];
                for (int j = 0; j < len1; j++) {
                    dd[j] = data[j][i];
                }
            }
            return r;
        } else
            return data;
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        // Without a result, every name answers null and the base class is not consulted;
        // _exp_getProperty still reaches the base class for state and modelname.
        if (anar == null) {
            return null;
        }
        if (m.equalsIgnoreCase("getClusterCenter")) { // 返回聚类指定的中心点
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            // The argument indexes the result arrays directly, counting from 0; an index outside
            // them throws ArrayIndexOutOfBoundsException.
            return ((double[][]) anar.getAnalysisResult("CLUST_CENTERS"))[clusterNumber];
        } else if (m.equalsIgnoreCase("getClusterCenters")) {// 返回各类中心点指标的平均值
            return anar.getAnalysisResult("CLUST_CENTERS");
        } else if (m.equalsIgnoreCase("getClusterNumber")) { // 返回聚类个数
            return anar.getAnalysisResult("CLUST_NUM");
        } else if (m.equalsIgnoreCase("getClusterSamples")) {// 返回指定聚类的数据集
            int clusterIndex = (int) node.getNode(0).evaluateInt(h);
            // Returns the sample set of one cluster as a single element of the CLUST_SMPLS array.
            return ((Object[]) anar.getAnalysisResult("CLUST_SMPLS"))[clusterIndex];
        } else if (m.equalsIgnoreCase("getClusterSampleCount")) { // 返回指定聚类数据集个数
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getClusterCount")) {// 返回某个聚类中的个数
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getClusterSampleCounts")) {// 返回各聚类数据集的个数
            return anar.getAnalysisResult("CLUST_SMPL_COUNTS");
        } else if (m.equalsIgnoreCase("getClusterSampleIndex")) { // 返回数据集在其中的位置
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_INDEX"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getClusterSampleIndexes")) { // 返回数据集在每行数据中的位置
            return anar.getAnalysisResult("CLUST_SMPL_INDEX");
        } else if (m.equalsIgnoreCase("getClusterSamplePercentage")) { // 返回指定聚类所占的百分比
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            // The ratio of one cluster's samples to all samples, taken from
            // CLUST_SMPL_COUNTS_RATIO.
            return new Double(((double[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getClusterSamplePercentages")) {// 返回各数据集的比率
            return anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO");
        } else if (m.equalsIgnoreCase("getMaxValue")) {// 返回指定指标的最大值
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Double(((double[]) anar.getAnalysisResult("MAX_VALUES"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getMaxValues")) {// 返回各指标的最大值
            return anar.getAnalysisResult("MAX_VALUES");
        } else if (m.equalsIgnoreCase("getMinValue")) {// 返回指定指标的最小值
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Double(((double[]) anar.getAnalysisResult("MIN_VALUES"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getMinValues")) {// 返回各指标的最小值
            return anar.getAnalysisResult("MIN_VALUES");
        } else if (m.equalsIgnoreCase("getSampleClusterIndex")) { // 返回指定数据所在的类
            int clusterNumber = (int) node.getNode(0).evaluateInt(h);
            return new Integer(((int[]) anar.getAnalysisResult("SMPL_CLUST_INDEX"))[clusterNumber]);
        } else if (m.equalsIgnoreCase("getSampleClusterIndexes")) { // 返回数据所在的类
            return anar.getAnalysisResult("SMPL_CLUST_INDEX");
        } else if (m.equalsIgnoreCase("getSampleNumber")) { // 返回数据个数
            return anar.getAnalysisResult("SMPL_NUM");
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }

    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        // Passes the property name as a method name with no argument node, so a name such as
        // getClusterNumber read as a property gives the same result as the call. A null answer
        // falls back to the base class.
        Object r = _e_x_p_invokeMethod(p, null, h);
        if (r == null) {
            return super._exp_getProperty(p, h);
        }
        return r;
    }

    public final AnalysisResult getAnalysisResult() {
        return anar;
    }

    /**
     * Returns null while no model exists, for example after init returned on null data.
     */
    public final CTResult getCTResult() {
        if (r == null)
            return null;
        return r.getCTResult();
    }
}
