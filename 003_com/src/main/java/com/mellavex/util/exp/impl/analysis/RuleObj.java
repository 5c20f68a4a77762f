/*
 * Mines association rules from basket and item pairs and answers which right-hand side a given
 * item set implies. init turns each row of the first argument into integer basket and item ids,
 * sets both as id columns, and applies minimum support and confidence when three arguments are
 * given. It then runs analize on the inherited model set by createModel and keeps the result
 * unless state is 2. The imply method and the minconf, minsupp and rules properties read entries
 * from that result.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.rule.AssociationRuleAnalysis;
import com.mellavex.analysis.mining.rule.Implier;
import com.mellavex.analysis.mining.rule.Rule;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 构造关联规则的函数接口
 */
public final class RuleObj extends AbstractAnalysisObj{

	private static final long serialVersionUID = 1L;
	private transient AnalysisResult aresult;

	public RuleObj(ExpressionNode node ,ExpEvaluateHelper h)
	{
		super(node ,h);
	}
	@Override
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode nodes[] = node.getNodes();
		AssociationRuleAnalysis model = createModel();
		//设置数据
		double data[][] = nodes[0].evaluateDoubleArray2(h);
		// Two integer-typed columns, one row per input pair.
		AnalysisDataImpl ad = new AnalysisDataImpl(2, data.length, new char[]{'I', 'I'}, null); // 篮子和物品编号须为非数值型指标
		// Each row needs at least two values; the casts drop fractions, so 3.9 becomes id 3.
		for (int i = 0; i < data.length; i++) { ad.setDataValueInt(i, 0, (int) data[i][0]); ad.setDataValueInt(i, 1, (int) data[i][1]); }
		model.setAnalysisData(ad);
		//设置各项的id
		model.setIDs(0, 1);
		// Only 1 or 3 arguments are accepted; with 1, the model's own default thresholds apply,
		// and 2 arguments are rejected after the data is already set.
		if(nodes.length == 3){
			model.setMinSupport(nodes[1].evaluateDouble(h));
			model.setMinConfidence(nodes[2].evaluateDouble(h));
		}else if(nodes.length == 1){
			//采用默认的最小支持度与最小置信度
		}else{
			throw new ExpException("该函数需要1个或者3个参数");
		}
		state = ana.analize();
		//状态2表示分析失败
		if(state != 2)
			aresult = ana.getAnalysisResult();
	}
	public Object _e_x_p_invokeMethod(String m,ExpressionNode node, ExpEvaluateHelper h){
		if(m==null || m.length()==0) return null;
		if(aresult!=null){
			if (m.equalsIgnoreCase("imply")){
				// Items go into a set, so duplicates collapse; [1,1,2] becomes {1,2}.
				ExpVarArray array = node.getNode(0).evaluateArray(h);
				Set left = new HashSet();
				for(int i = 0;i<array.size();i++){
					left.add(array.getItem(i));
				}
				Implier implier = (Implier)aresult.getAnalysisResult("IMPLIER");
				Rule rule = implier.imply(left);
				// Returns null when no rule matches; otherwise a two-element array of the
				// right-hand side and its confidence.
				if(rule == null)
					return null;
				return new Object[]{rule.getRight(),new Double(rule.getConfidence())};
			}
		}
		return super._e_x_p_invokeMethod(m,node,h);
	}
	//获取关联规则属性
    public Object _exp_getProperty(String p ,ExpEvaluateHelper h)
    {
        if(p==null || p.length()==0) return null;
        if(aresult!=null)
        {
            if(p.equalsIgnoreCase("minconf")){
                return aresult.getAnalysisResult("MIN_CONF");
            }else if(p.equalsIgnoreCase("minsupp")){
                return aresult.getAnalysisResult("MIN_SUPP");
            }else if(p.equalsIgnoreCase("rules")){
                // The RULES list is copied into a Rule array.
                return ((List)aresult.getAnalysisResult("RULES")).toArray(new Rule[0]);
            }
        }
        return super._exp_getProperty(p,h);
    }
	AssociationRuleAnalysis createModel()
	{
		AnalysisFactory factory =AnalysisFactory.getDefaultInstance();
		AssociationRuleAnalysis ana  = factory.createAssociationRuleAnalysis();
		// init calls analize through this inherited field, so it must be set before analysis.
		this.ana = ana;
		return ana;
	}
}
