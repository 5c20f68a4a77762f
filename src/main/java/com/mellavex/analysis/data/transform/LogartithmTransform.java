/*
 * Returns the natural logarithm through Math.log; the Object form unboxes a Double, calls the
 * primitive form and boxes the result.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.analysis.data.Transform;
import com.mellavex.util.i18n.I18N;

public class LogartithmTransform implements Transform {

    /**
     * @see com.mellavex.analysis.data.Transform#transform(Object x)
     */
    public Object transform(Object x) {
        if (x == null)
            throw new NullPointerException(I18N.getString("com.mellavex.analysis.data.transform.exponentialtransform.nullpointerexception", "参数为空指针，无法进行计算。"));
        return new Double(transform(((Double) x).doubleValue()));
    }

    /**
     * There is no domain check: Math.log gives -Infinity for 0 and NaN for negative input.
     */
    public double transform(double x) {
        return Math.log(x);
    }

}
