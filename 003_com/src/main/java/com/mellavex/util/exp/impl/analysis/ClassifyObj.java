/*
 * Trains a classification model from integer class labels and a numeric feature matrix, then lets
 * expressions classify new samples and read the error ratio. init takes the labels from the first
 * argument, the features from the second and an optional model name from the third. It packs them
 * into one table, with the label in column 0 and the features in columns 1..k, and runs the
 * analysis. classify and prob use the classifier stored in the result, the property error reads
 * ERROR_RATIO, and all other names defer to the base class.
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

public class ClassifyObj extends AbstractAnalysisObj{

	private static final long serialVersionUID = -6154111047785692697L;

	public ClassifyObj(ExpressionNode node, ExpEvaluateHelper h) {
		super(node, h);
	}

	private transient ClassificationModel cm;

	private transient AnalysisResult anar;
	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#init(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode[] nodes = node.getNodes();

		String model = null;
		// With only two arguments the model name stays null and is passed to the factory as is.
		if(nodes.length>2){
			model = nodes[2].evaluateString(h);
		}
		cm = AnalysisFactory.getDefaultInstance()
				.createClassificationAnalysisModel(model);
		ana = cm;
		int[] y = nodes[0].evaluateIntArray(h);
		double[][] x = nodes[1].evaluateDoubleArray2(h);
		
		// 第一列为整型的类别，其余列为数值
		char[] types = new char[1+x[0].length];
		types[0] = 'I';
		for(int i=1;i<types.length;i++){
			types[i] = 'N';
		}
		// Column count comes first and row count (one per label) second, the same order ClusterObj
		// uses.
		AnalysisDataImpl data = new AnalysisDataImpl(1+x[0].length,y.length,types,null);
		for(int i=0;i<y.length;i++){
			data.setDataValueInt(i, 0, y[i]);
			for(int j=0;j<x[0].length;j++){
				data.setDataValueDouble(i, j+1, x[i][j]);
			}
		}
		cm.setAnalysisData(data);
		// Example: three feature columns give {1,2,3}, passed alongside column 0, which holds the
		// label.
		int[] depvar = new int[x[0].length];
		for(int i=0;i<depvar.length;i++){
			depvar[i] = i+1;
		}
		cm.setVariables(0, depvar);
		state = cm.analize();
		// 2 表示分析失败
		if(state!=2){
			anar = cm.getAnalysisResult();
		}
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_e_x_p_invokeMethod(java.lang.String, com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		if(m==null || m.length()==0){
			return null;
		}
		// Without a result, classify and prob fall to the base class, which returns null because
		// neither is a get method.
		if(anar!=null){
			Classifier classifier = (Classifier) anar
					.getAnalysisResult("CLASSIFIER");
			if (m.equalsIgnoreCase("classify")) {
				// The first argument is the sample's feature vector, boxed to an Object array; the
				// class number comes back as an Integer.
				double[] dd = calcDoubleArray(node.getNode(0), h);
				return new Integer(classifier.classify(
						ArrayUtil.toObjectArray(dd)));
			}else if(m.equalsIgnoreCase("prob")){
				double[] dd = calcDoubleArray(node.getNode(0), h);
				// The second argument picks the class whose probability for the sample is returned
				// as a Double.
				int cls = (int) node.getNode(1).evaluateInt(h);
				return new Double(classifier.prob(
						ArrayUtil.toObjectArray(dd),cls));
			}
		}
		return super._e_x_p_invokeMethod(m, node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_exp_getProperty(java.lang.String, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		if (p == null || p.length() == 0) {
			return null;
		}
		if(anar!=null){
			if(p.equalsIgnoreCase("error")){
				return anar.getAnalysisResult("ERROR_RATIO");
			}
		}
		return super._exp_getProperty(p, h);
	}
}
