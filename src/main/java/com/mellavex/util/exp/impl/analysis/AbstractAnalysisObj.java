/*
 * Serves as the common base for expression objects that run one analysis model when constructed
 * and expose its outcome by name. The constructor calls the subclass's init, which builds the
 * model, stores it in ana and records the run's status in state. Expression calls reach
 * _e_x_p_invokeMethod, which turns a zero-argument "getX" call into a lookup of property X through
 * _exp_getProperty. Subclasses answer their own names there and pass the rest back here for state,
 * modelname, modeldesc and exceptionmsg.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisContext;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;

import java.io.Serializable;

/**
 * 函数解析的数据分析类抽象类
 */
public abstract class AbstractAnalysisObj implements ExpressionAccessable, Serializable {

    /**
     * Transient, so it is null after deserialization while state keeps its value; modelname,
     * modeldesc and exceptionmsg need it set again by init.
     */
    protected transient Analysis	ana;

    /**
     * Starts at -1 before init runs because a superclass field initializer runs ahead of the
     * constructor body, so an init that returns early leaves it at -1.
     */
    protected int					state	= -1;	// 模型计算状态

    public AbstractAnalysisObj(ExpressionNode node, ExpEvaluateHelper h) {
        // init runs before subclass constructors finish, so a subclass field given an explicit
        // initializer would be reset after init had filled it; the subclasses here declare theirs
        // without initializers.
        init(node, h);
    }

    protected abstract void init(ExpressionNode node, ExpEvaluateHelper h);

    /**
     * 解析参数内设置模型参数
     */
    protected void setModelParams(String params) {
        // Splits a string like "k1=v1;k2=v2" into keys and values and passes each pair to
        // ana.setOption, so ana must already hold the model.
        if (params != null && params.length() > 0) {
            StringMap smap = new StringMap(params, ";", "=");
            String[] options = smap.getKeys();
            for (int i = 0; options != null && i < options.length; i++) {
                ana.setOption(options[i], smap.get(options[i]));
            }
        }
    }

    /**
     * 将节点值转化为数组
     */
    protected double[] calcDoubleArray(ExpressionNode node, ExpEvaluateHelper h) {
        return node.evaluateDoubleArray(h);
    }

    protected double[][] calcDoubleArray2(ExpressionNode node, ExpEvaluateHelper h) {
        return node.evaluateDoubleArray2(h);
    }

    public Object _e_x_p_getPrimitValue(Object def) {
        return def;
    }

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        // Only a call with no arguments is treated as a getter: getState() becomes the property
        // "State", while a call that has arguments, or a name that does not start with get,
        // returns null.
        if (node != null && node.getNodeCount() == 0 && isGetMethod(m)) {//get某个属性时,封装的方法名称为get属性名
            return _exp_getProperty(m.substring(3), h);
        }
        return null;
    }

    /**
     * 判断方法名称是否为get某个属性
     * @param m 方法名称
     */
    public boolean isGetMethod(String m) {
        // Needs at least one character after the prefix and ignores case: "GETp" and "getP" match,
        // but "get" alone does not.
        return m.length() > 3 && Character.toLowerCase(m.charAt(0)) == 'g'
                && m.substring(0, 3).equalsIgnoreCase("get");
    }
    
    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        if (p.equalsIgnoreCase("state")) {
            // Maps the status codes set by init to names; -1, meaning no run, and any other code
            // give "unknown".
            switch (state) {
            case 0:
                return "solvedone";
            case 1:
                return "nodata";
            case 2:
                return "solvefail";
            case 3:
                return "solvewarnning";
            default:
                return "unknown";
            }
        } else if (p.equalsIgnoreCase("modelname")) {
            // These three properties dereference ana, so they require an init that assigned the
            // model.
            return ana.getAlgorithmName();
        } else if (p.equalsIgnoreCase("modeldesc")) {
            return ana.getAlgorithmDescription();
        } else if (p.equalsIgnoreCase("exceptionmsg")) {
            return StrFunc.exceptionMsg2str(ana.getAnalysisException());
        }
        return null;
    }

    final public AnalysisContext getAna() {
        return ana;
    }
}
