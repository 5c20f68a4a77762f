/*
 * Wraps another evaluation helper while an array selection is evaluated. Each typed getter checks
 * whether the variable has implementation type 100; if so, it reads the value from the current
 * array element, and every other variable goes to the wrapped helper. The owner must call
 * setCurrentItem for each element before evaluating, since the getters read that field directly.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpEvaluateHelperWraper;

/**
 * 处理ExpressionArray中的ArSelect，
 * 根据语法，"."后不可能是direct，只是_DEBUG
 * 实现类型100的变量取当前数组元素的值
 */
final class ExpEvaluateHelperWraper_ArSel extends ExpEvaluateHelperWraper {
    
    /**
     * The element being visited; it is replaced on each setCurrentItem call and is null until the
     * first one.
     */
    private ExpVar currentItem;

    public ExpEvaluateHelperWraper_ArSel(ExpEvaluateHelper expEvalHelper_) {
        super(expEvalHelper_);
    }

    public ExpVarArray getArray(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        // Type 100 marks a reference to the current element, so it is answered here instead of by
        // the wrapped helper.
        if (varItem_.getImplType() == 100) {
            return currentItem.toArray(expEvaluater);
        } else {
            return super.getArray(varItem_, expEvaluater);
        }
    }
    
    public Object getObject(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        if (varItem_.getImplType() == 100) {
            return currentItem.toObject(expEvaluater);
        } else {
            return super.getObject(varItem_, expEvaluater);
        }
    }

    public boolean getBoolean(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        if (varItem_.getImplType() == 100) {
            return currentItem.toBool(expEvaluater);
        } else {
            return super.getBoolean(varItem_, expEvaluater);
        }
    }

    public double getDouble(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        if (varItem_.getImplType() == 100) {
            return currentItem.toDouble(expEvaluater);
        } else {
            return super.getDouble(varItem_, expEvaluater);
        }
    }

    public long getInt(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        if (varItem_.getImplType() == 100) {
            return currentItem.toInt(expEvaluater);
        } else {
            return super.getInt(varItem_, expEvaluater);
        }
    }

    public String getString(ExpVar varItem_, ExpEvaluateHelper expEvaluater) {
        if (varItem_.getImplType() == 100) {
            return currentItem.toStr(expEvaluater);
        } else {
            return super.getString(varItem_, expEvaluater);
        }
    }
    
    /**
     * Call this once per element, before evaluating the expression for it, so that type-100
     * variables see that element.
     */
    public void setCurrentItem(ExpVar item_) {
        this.currentItem = item_;
    }

}
