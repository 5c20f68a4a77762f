/*
 * Forecasts the next point as the plain mean of all values it holds. setValues stores the series
 * and resets the step count. nextValue predicts once, and from the second call on it appends its
 * previous prediction before averaging again. evaluate scores this on growing prefixes of a
 * history, and getErrorMsg reports the tag left by the last average.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_MoveAve extends Predictimpl {
    public static final String NAME = "MoveAve";

    public static final String CAPTION = I18N.getString(
            "com.mellavex.predict.impl.predict_moveave.CAPTION", "平均移动预测模型") 
            /*平均移动预测模型*/;
    
    
    private double[] values;

    private int predictTimes;

    private double predictValue;
    
    /**
     * Last outcome: 0 for fewer than two values, 2 otherwise; this model never sets 1.
     */
    private int tag = 2;
    
    @Override
    public String getName() {
        return "MoveAve";
    }

    @Override
    public String getCaption() {
        return CAPTION;
    }

    @Override
    public String getErrorMsg() {
        if (tag == 0) {
            return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE","输入数据过少");
        } else if (tag == 1) {
            return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH","输入数据和模型不匹配,请重新选择模型");
        } else {
            return I18N.getString("UTIL.COMMON.NORMAL","正常");
        }
    }

    @Override
    public double nextValue() {
        // The appended value equals the current mean, so later forecasts do not move: [2, 4] gives
        // 3, then [2, 4, 3] gives 3 again.
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = movArg(values);
        return predictValue;
    }

    @Override
    public void setSeasonLength(int value) {

    }

    @Override
    public void setValues(double[] values) {
        this.values = values;
        predictTimes = 0;
    }
    
    @Override
    public double calcY(double x) {
        return Double.NaN;
    }
    
    @Override
    public boolean supportCalcY() {
        return false;
    }

    @Override
    public double evaluate(double[] historyDataY, int seasonL) {
        int datasize = historyDataY.length;
        int n = datasize / 2;
        double sum = 0;
        double[] Temp = new double[datasize];
        double[] res = new double[datasize];
        int i;
        for (i = 0; i < datasize; i++) {
            res[i] = 0;
        }
        double temp;
        // Each j from half the length to length-2 averages the first j values and squares the miss
        // against value j. Length 5 gives j = 2 and 3 and divides by 2.
        for (int j = n; j < datasize - 1; j++) {
            for (i = 0; i < j; i++) {
                Temp[i] = historyDataY[i];
            }
            temp = movArg(Arrays.copyOf(Temp, j));
            res[j] = Math.pow((temp - historyDataY[j]), 2);
            sum += res[j];
        }

        return sum / (datasize - 1 - n);
    }
    
    private double movArg(double[] historyDataY) {
        int datasize = historyDataY.length;
        tag = 2;
        // No value or a single value gives NaN and sets tag 0, "too little data".
        if (datasize == 0 || datasize == 1) {
            tag = 0;
            return Double.NaN;
        }
        double result = 0;
        for (int i = 0; i < datasize; i++) {
            result +=historyDataY[i];
        }
        return result/datasize;
    }
    
}
