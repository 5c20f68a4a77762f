/*
 * Runs principal component analysis on a two-dimensional array from an expression call and exposes
 * eigenvalues, their percentages, loadings and per-observation scores. init evaluates the data,
 * stops early when it is null or empty, passes null as the variable selection, runs analize and
 * keeps the result in anar unless state is 2. The score method and the properties read named
 * entries from anar and fall back to the superclass when it is null.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.factor.PCAScore;
import com.mellavex.analysis.stat.factor.PrincompAnalysis;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * PCA（主成分分析）对象，主要用于计算主成分和主成分得分。
 */
public final class PCAObj extends AbstractAnalysisObj
{
	private static final long serialVersionUID = -2300814145632517212L;
	/**
	 * 分析的结果
	 */
	private transient AnalysisResult anar;

	public PCAObj(ExpressionNode node ,ExpEvaluateHelper h)
	{
		super(node ,h);
	}
	protected void init(ExpressionNode node , ExpEvaluateHelper h)
	{
		ExpressionNode nodes[] = node.getNodes();
		double data[][] =null;
		PrincompAnalysis ana = createModel();
		data = this.calcDoubleArray2(nodes[0], h);

		// An empty array returns before analysis, leaving anar null, so score and every property
		// go to the superclass.
		if(data==null || data.length ==0) return;
		ana.setAnalysisData(AnalysisDataImpl.valueOf(data, null));
		ana.setVariables(null);
		this.state = ana.analize();
		//状态2表示分析失败
		if(this.state!=2)
			this.anar = ana.getAnalysisResult();
	}

	PrincompAnalysis createModel()
	{
		PrincompAnalysis ana =AnalysisFactory.getDefaultInstance().createPrincipalComponentAnalysisModel();
		this.ana = ana;
		return ana;
	}
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h)
	{
		if(m==null || m.length()==0) return null;
		if(anar!=null)
		{
			if("score".equalsIgnoreCase(m)) //主成分得分
			{
				// The argument is one observation as a double array; whatever PCAScore.score
				// returns is passed back unchanged.
				double obs[] = node.getNode(0).evaluateDoubleArray(h);
				PCAScore pcsscore = (PCAScore)anar.getAnalysisResult("SCORE");
				return pcsscore.score(obs);
			}
		}		
		return super._e_x_p_invokeMethod(m, node, h);
	}
    public Object _exp_getProperty(String p ,ExpEvaluateHelper h)
    {
        if(p==null || p.length()==0) return null;
        if(anar!=null)
        {
            if("eigen".equalsIgnoreCase(p))  //特征值
            {
                return anar.getAnalysisResult("EIGEN");
            }else if("percent".equalsIgnoreCase(p))  //各个特征值的百分比
            {
                return anar.getAnalysisResult("PERCENT");
            }else if("loading".equalsIgnoreCase(p)) //因子载荷
            {
                return anar.getAnalysisResult("LOADING");
            }
        }
        return super._exp_getProperty(p,h);
    }
}
