/*
 * Runs association-rule mining over basket/item pairs and lets expressions query the result. init
 * reads a record array in which each row is a basket number followed by an item number. It loads
 * the rows as two integer columns marked as IDs, optionally sets minimum support and confidence,
 * and runs the analysis once. The result is kept unless the state is 2. The imply method and the
 * minconf, minsupp and rules properties answer only while that result exists; other names go to
 * the superclass.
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
import com.mellavex.util.i18n.I18N;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关联规则分析对象
 * 
 */
public final class RuleObj extends AbstractAnalysisObj {

	private static final long serialVersionUID = 1L;

	private transient AnalysisResult aresult;

	public RuleObj(ExpressionNode node,ExpEvaluateHelper h) {
		super(node,h);
	}

	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		AssociationRuleAnalysis model;
		ExpressionNode nodes[] = node.getNodes();
		// createModel also stores the model in the inherited ana field, so the analize call below
		// runs on this same object.
		model = createModel();
		double records[][] = nodes[0].evaluateDoubleArray2(h);
		AnalysisDataImpl ad = new AnalysisDataImpl(2, records.length, new char[]{'I', 'I'}, null); // 篮子和物品编号须为非数值型指标
		// Only the first two values of each row are used, and the cast truncates them, so 3.7
		// becomes 3.
		for (int i = 0; i < records.length; i++) { ad.setDataValueInt(i, 0, (int) records[i][0]); ad.setDataValueInt(i, 1, (int) records[i][1]); }
		model.setAnalysisData(ad);
		model.setIDs(0, 1);
		// Only one or three arguments are accepted. The count is checked after the records have
		// already been read, so two or four arguments fail here.
		if (nodes.length == 3) {
			model.setMinSupport(nodes[1].evaluateDouble(h));
			model.setMinConfidence(nodes[2].evaluateDouble(h));
		} else if (nodes.length != 1) {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.analysis.ruleobj.exp", "该函数需要1个或者3个参数"));
		}
		this.state = ana.analize();

		// 2 表示分析出错
		if (this.state != 2)
			this.aresult = ana.getAnalysisResult();

	}

	public Object _e_x_p_invokeMethod(String method, ExpressionNode node,
			ExpEvaluateHelper h) {

		if (method == null || method.length() == 0)
			return null;
		if (aresult != null) {
			if (method.equalsIgnoreCase("imply")) {
				ExpVarArray array = node.getNode(0).evaluateArray(h);
				// Items are collected into a set, so duplicates count once and their order is
				// ignored.
				Set left = new HashSet();
				for (int i = 0; i < array.size(); i++) {
					left.add(array.getItem(i));
				}

				Implier implier = (Implier) aresult.getAnalysisResult("IMPLIER");
				// The implier is looked up for each call and given the whole left-hand set.
				Rule rule = implier.imply(left);

				if (rule == null)
					return null;

				// Result pair: the rule's right side and its confidence as a Double. It is null
				// when no rule matches.
				Object[] result = new Object[2];
				result[0] = rule.getRight();
				result[1] = new Double(rule.getConfidence());
				return result;
			}

		}

		return super._e_x_p_invokeMethod(method, node, h);
	}

	/**
	 * 返回分析对象属性
	 */
	public Object _exp_getProperty(String property, ExpEvaluateHelper h) {
		if (property == null || property.length() == 0)
			return null;

		if (aresult != null) {
			if (property.equalsIgnoreCase("minconf"))
				return aresult.getAnalysisResult("MIN_CONF");
			if (property.equalsIgnoreCase("minsupp"))
				return aresult.getAnalysisResult("MIN_SUPP");
			if (property.equalsIgnoreCase("rules"))
				return ((List) aresult.getAnalysisResult("RULES")).toArray(new Rule[0]);
		}
		return super._exp_getProperty(property, h);
	}

	/**
	 * 创建关联规则分析对象
	 */
	AssociationRuleAnalysis createModel() {
		AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
		AssociationRuleAnalysis ana = factory.createAssociationRuleAnalysis();
		this.ana = ana;
		return ana;
	}
}
