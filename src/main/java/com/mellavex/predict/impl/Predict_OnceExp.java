/*
 * Forecasts the next point by simple exponential smoothing. The coefficient is picked from 0.05 to
 * 1.0 in steps of 0.05 as the one with the smallest squared in-sample error. setValues stores the
 * series and resets the step count, and each nextValue predicts once, appending its previous
 * prediction before every call after the first. evaluate scores the smoother on growing prefixes,
 * and getErrorMsg reports the tag left by the last run.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_OnceExp extends Predictimpl {
    public static final String NAME = "OnceExp";

    public static final String CAPTION = I18N.getString(
            "com.mellavex.predict.impl.predict_onceexp.CAPTION", "一次指数预测模型") 
            /*一次指数预测模型 */;
    
    private double[] values;
    
    private int predictTimes;

    private double predictValue;
    
    private int tag = 2;
    
    @Override
    public double calcY(double x) {
        return Double.NaN;
    }

    @Override
    public double nextValue() {
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = onceExp(values);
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
    public boolean supportCalcY() {
        return false;
    }

    @Override
    public String getName() {
        return "OnceExp";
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

    //先取一评估公式进行评估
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
        // Each j from half the length to length-2 smooths the first j values and squares the miss
        // against value j. The sum is averaged over datasize-1-n folds.
        for (int j = n; j < datasize - 1; j++) {
            for (i = 0; i < j; i++) {
                Temp[i] = historyDataY[i];
            }
            temp = onceExp(Arrays.copyOf(Temp, j));
            res[j] = Math.pow((temp - historyDataY[j]), 2);
            sum += res[j];
        }

        return sum / (datasize - 1 - n);
    }

    private double onceExp(double[] historyDataY) {
        int datasize = historyDataY.length;
        tag = 2;
        if (datasize == 0 || datasize == 1) {
            tag = 0;
            return Double.NaN;
        }

        int i = 0;
        int j = 0;
        int k = 0;
        int maxN = 20;
        double[] coef = new double[maxN];
        double[] res = new double[maxN];
        double[] fc = new double[datasize];
        double result = 0.0;
        double temp = 0.0;

        for (i = 0; i < datasize; i++) {
            fc[i] = 0;
        }
        // The seed smoothed value is the first point when there are more than 15, else the mean of
        // the first datasize/2 points. Two or three points give n = 1, so there is no division by
        // zero.
        if (datasize > 15) {
            fc[0] = historyDataY[0];
        }
        else {
            int n = datasize / 2;
            for (i = 0; i < n; i++) {
                fc[0] += historyDataY[i];
            }
            fc[0] = fc[0] / n;
        }

        for (i = 0; i < maxN; i++) {
            res[i] = 0;
        }

        // fc[j] is the smoothed forecast for point j, built from point j-1. res[i] sums squared
        // errors over all points, including the seed at index 0.
        for (i = 0; i < maxN; i++) {
            coef[i] = 0.05 * (i + 1);

            for (j = 1; j < datasize; j++) {
                fc[j] = coef[i] * historyDataY[j - 1] + (1 - coef[i]) * fc[j - 1];
            }

            for (k = 0; k < datasize; k++) {
                res[i] += Math.pow(fc[k] - historyDataY[k], 2);
            }
        }

        //取最小值
        i = 0;
        k = i;
        temp = res[i];
        // Strict > keeps the earliest coefficient on ties. For [2, 4] the seed is 2 and every
        // coefficient gives fc[1] = 2 and error 4, so 0.05 wins and the forecast is 0.05*4 +
        // 0.95*2 = 2.1.
        while (i < maxN - 1) {
            i++;
            if (temp > res[i]) {
                temp = res[i];
                k = i;
            }
        }
        // fc[0] keeps its seed. Only later entries are rebuilt with the chosen coefficient before
        // the final one-step forecast.
        for (i = 1; i < datasize; i++) {
            fc[i] = 0;
        }

        for (j = 1; j < datasize; j++) {
            fc[j] = coef[k] * historyDataY[j - 1] + (1 - coef[k]) * fc[j - 1];
        }
        result = coef[k] * historyDataY[datasize - 1] + (1 - coef[k]) * fc[datasize - 1];
        return result;
    }
}
