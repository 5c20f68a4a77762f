/*
 * Evaluates the spreadsheet-style irr function inside expressions. When the method name matches
 * "irr" ignoring case, the first argument becomes a double array that is handed to Apache POI's
 * Irr, and an optional second argument serves as the starting guess.
 */
package com.mellavex.util.exp.impl.funcs.news;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;

import org.apache.poi.ss.formula.functions.Irr;

/**
 * 试用指标计算相关的公式，新公式push在这里面
 */
public class NewFuncCalc implements ExpressionAccessable {

    public NewFuncCalc() {
    }

    @Override
    public Object _exp_getProperty(String propName, ExpEvaluateHelper expEvaluater) {
        return null;
    }

    @Override
    public Object _e_x_p_getPrimitValue(Object defValue) {
        return null;
    }

    @Override
    public Object _e_x_p_invokeMethod(String methodName, ExpressionNode expNode, ExpEvaluateHelper expEvaluater) {
        // irr
        if (StrFunc.compareStrIgnoreCase(methodName, "irr")) {
            // With no arguments, dataArr stays null and Irr receives an empty array.
            Object dataArr = null;
            int nodeCount = expNode.getNodeCount();
            int len = 0;
            if (nodeCount > 0) {
                ExpressionNode node = expNode.getNode(0);
                dataArr = node.evaluateObject(expEvaluater);
                if (dataArr instanceof ExpVarArray) {
                    ExpVarArray eva = (ExpVarArray) dataArr;
                    len = eva.size();
                    // An ExpVarArray is flattened to plain objects so the loop below can read each
                    // element.
                    dataArr = eva.toObjectArray(expEvaluater);
                }
            }
            // The array size comes from the first argument's elements; a non-array value leaves it
            // empty.
            double[] dar = new double[dataArr instanceof Object[] ? ((Object[]) dataArr).length : len];
            if (dataArr instanceof Object[]) {
                Object[] objAr = (Object[])dataArr;
                for (int i = 0; i < objAr.length; i++) {
                    // Each element is converted with StrFunc.parseDouble, passing 0 as its second
                    // argument, and keeps its position in the array.
                    dar[i] = StrFunc.parseDouble(objAr[i], 0);
                }
            }
            if (nodeCount > 1) {
                // The second argument is the initial guess for the rate search; without it, POI's
                // own default guess is used.
                double ratio = expNode.getNode(1).evaluateDouble(expEvaluater);
                return Irr.irr(dar, ratio);
            } else {
                return Irr.irr(dar);
            }
        }
        // Any other method name, like the property and primitive-value lookups above, yields null
        // instead of an error.
        return null;
    }

}
