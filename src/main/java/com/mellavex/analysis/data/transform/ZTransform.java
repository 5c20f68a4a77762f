/*
 * Standardizes a value as (x - mean) / std, with both parameters fixed and checked at
 * construction; for example, mean 50, std 10 and x 65 give 1.5. The Object form unboxes a Double
 * and delegates to the primitive form.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.analysis.data.Transform;
import com.mellavex.util.i18n.I18N;

public class ZTransform implements Transform {

    private double mean;

    private double std;

    public ZTransform(double mean, double std) {
        if (Double.isNaN(mean) || Double.isNaN(std)) {
            throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.transform.ztransform.illegal0", "给定的数据均值或者标准差参数为NaN，无法进行计算。"));
        }
        // Requiring std > 0 after the NaN check keeps the divisor positive; a zero std would turn
        // every result into an infinity or NaN, and a negative one would flip all signs.
        if (std <= 0) {
            throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.transform.ztransform.illegal1", "给定的数据标准差为0或者负数，无法进行计算；数据的标准差应该大于0。"));
        }
        this.mean = mean;
        this.std = std;
    }

    /**
     * @see com.mellavex.analysis.data.Transform#transform(Object x)
     */
    public Object transform(Object x) {
        // A null argument throws NullPointerException with a message from I18N; a non-Double
        // argument fails the cast with ClassCastException.
        if (x == null)
            throw new NullPointerException(I18N.getString("com.mellavex.analysis.data.transform.exponentialtransform.nullpointerexception", "参数为空指针，无法进行计算。"));
        return new Double(transform(((Double) x).doubleValue()));
    }

    public double transform(double x) {
        return (x - mean) / std;
    }

}
