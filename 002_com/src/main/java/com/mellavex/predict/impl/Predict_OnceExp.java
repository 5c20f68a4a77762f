/*
 * Forecasts a series by single exponential smoothing, picking the smoothing factor that best fits
 * the history. setValues stores the series and resets the step count. Each nextValue call runs
 * onceExp over the stored values; from the second call on, it first appends the previous forecast,
 * so repeated calls walk forward one step at a time. evaluate scores the model with rolling
 * one-step forecasts over the second half of a series, and onceExp records its outcome in tag for
 * getErrorMsg.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;

public class Predict_OnceExp extends Predictimpl{

    public static final String NAME = "OnceExp";

    public static final String CAPTION=I18N.getString("com.mellavex.predict.impl.predict_onceexp.CAPTION","一次指数预测模型");

    private double values[];

    private int predictTimes;

    private double predictValue;

    /**
     * This model has no closed-form curve, so this returns NaN and supportCalcY reports false.
     */
    public double calcY(double x){
        return Double.NaN;
    }

    public double nextValue() {
        // The first call after setValues forecasts from the given series as it is. Later calls
        // copy into an array one longer, so the array passed to setValues is never written.
        if (predictTimes++ > 0) {
            double[] vals = new double[values.length + 1];
            System.arraycopy(values, 0, vals, 0, values.length);
            values = vals;
            values[values.length - 1] = predictValue;
        }
        predictValue = onceExp(values);
        return predictValue;
    }

    public void setSeasonLength(int value) {
    }

    public void setValues(double[] values) {
        this.values = values;
        predictTimes = 0;
    }

    public boolean supportCalcY() {
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getCaption() {
        return CAPTION;
    }

    /**
     * onceExp overwrites this on every call, so after evaluate it reflects only the last prefix
     * that evaluate fitted.
     */
    private int tag=2;  /** 0：数据太少；1：输入值和模型的不配；2：正常*/

    public String getErrorMsg() {
        if (tag == 0)
            return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE",
                                  "输入数据过少");
        else if (tag == 1)
            return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH",
                                  "输入数据和模型不匹配,请重新选择模型");
        else
            return I18N.getString("UTIL.COMMON.NORMAL","正常");
    }

    @Override
    public double evaluate(double[] historyDataY, int seasonL) {
        int datasize = historyDataY.length;//历史数据的个数
        // Each point from index n (half the length) up to the second-to-last is forecast from all
        // points before it. With 10 values, j runs 5..8 and the divisor is 10-1-5 = 4; the last
        // value is never a target. With 1 or 2 values the divisor is 0 and 0.0/0 gives NaN. With 3
        // values, the one-point prefix gives NaN.
        int n = datasize / 2;
        double sum = 0.0;
        double Temp[] = new double[datasize], res[] = new double[datasize];
        for (int i = 0; i < datasize; i++) {
            res[i] = 0.0;
        }
        int i, j;
        double temp;
        for (j = n; j < datasize - 1; j++) {
            Temp = new double[j];
            for (i = 0; i < j; i++)
                Temp[i] = historyDataY[i];
            temp = onceExp(Temp);
            res[j] = Math.pow(temp - historyDataY[j], 2.0);
            sum = sum + res[j];
        }
        return sum / (double) (datasize - 1 - n);
    }

    private double onceExp(double[] historyDataY) {
        int datasize = historyDataY.length;
        tag = 2;
        // Fewer than two points cannot be smoothed.
        if (datasize == 0 || datasize == 1) {
            tag = 0;
            return Double.NaN;
        }
        int i = 0, j = 0, k = 0;
        int maxN = 20; //最大20次试验,0.05-1.00
        double coef[] = new double[maxN];
        double res[] = new double[maxN];
        double fc[] = new double[datasize]; //预测结果
        double result = 0.0, temp = 0.0;
        for (i = 0; i < datasize; i++) {
            fc[i] = 0.0;
        }
        // Short series seed the first smoothed value with the mean of their first half. For
        // datasize 2..15, n is at least 1, so the division is safe. Longer series seed it with the
        // first point.
        if (datasize <= 15) {
            int n = datasize / 2;
            for (i = 0; i < n; i++) {
                fc[0] += historyDataY[i];
            }
            fc[0] = fc[0] / n;
        } else {
            fc[0] = historyDataY[0];
        }
        for (i = 0; i < maxN; i++) {
            res[i] = 0.0;
        }
        // Grid search over factors 0.05*(i+1), that is 0.05, 0.10 ... 1.00. For each factor, the
        // one-step smoothed series is rebuilt and its summed squared error is kept in res[i].
        // fc[0] is never rewritten, so every trial starts from the same seed.
        for (i = 0; i < maxN; i++) {
            coef[i] = 0.05 * (i + 1);
            for (j = 1; j < datasize; j++) {
                fc[j] = coef[i] * historyDataY[j - 1] +
                        ( (1.0 - coef[i]) * fc[j - 1]);
            }
            for (k = 0; k < datasize; k++) {
                res[i] = res[i] + Math.pow(fc[k] - historyDataY[k], 2.0);
            }
        }
        // Finds the index of the smallest error. The strict comparison keeps the lowest factor on
        // ties.
        for (i = 0, temp = res[i], k = i; i < maxN - 1; ) {
            ++i;
            if (temp > res[i]) {
                temp = res[i];
                k = i;
            }
        }
        // Index 0 is skipped so the seed survives for the final pass.
        for (i = 1; i < datasize; i++) {
            fc[i] = 0.0;
        }
        for (j = 1; j < datasize; j++) {
            fc[j] = coef[k] * historyDataY[j - 1] +
                    ( (1.0 - coef[k]) * fc[j - 1]);
        }
        // The forecast is one more smoothing step past the data. For example, factor 0.5, last
        // value 10 and last smoothed value 8 give 0.5*10 + 0.5*8 = 9.
        result = coef[k] * historyDataY[datasize - 1] +
                 ( (1.0 - coef[k]) * fc[datasize - 1]);
        return result;
    }



}
