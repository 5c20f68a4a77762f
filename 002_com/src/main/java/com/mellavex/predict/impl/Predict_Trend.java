/*
 * Offers only curve evaluation, delegating to a function that the default analysis factory builds
 * from the stored series. calcY builds that function on first use and caches it in func; setValues
 * replaces the series and drops the cache. nextValue and evaluate both return 0, and getErrorMsg
 * returns null.
 */
package com.mellavex.predict.impl;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.i18n.I18N;

public class Predict_Trend extends Predictimpl {

    public static final String NAME = "Trend";

    public static final String CAPTION=I18N.getString("com.mellavex.predict.impl.predict_trend.CAPTION","趋势预测模型");

    private double values[];

    private Function func = null;

    /**
     * The function is built from values on the first call and then reused until setValues
     * supplies a new series.
     */
    public double calcY(double x) {
        if (func == null) {
            func = AnalysisFactory.getDefaultInstance().
                    createDrawFunction(values);
        }
        return func.value(x);
    }

    public double nextValue() {
        //Not Implemented
        return 0;
    }

    public void setSeasonLength(int value) {
    }

    public void setValues(double[] values) {
        this.values = values;
        // Clearing the cache makes the next calcY rebuild the function from the new series.
        this.func = null;
    }

    public boolean supportCalcY() {
        return true;
    }

    @Override
    public String getName() {
        // Returns the same text as NAME.
        return "Trend";
    }

    public String getCaption() {
        return CAPTION;
    }

    public String getErrorMsg() {
        //无任何错误模型
        return null;

    }

    /**
     * Not Implemented
     */
    @Override
    public double evaluate(double[] historyDataY, int seasonL) {      
        return 0;
    }


}
