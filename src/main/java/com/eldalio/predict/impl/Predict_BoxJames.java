/*
 * Forecasts the next value with a Box-Jenkins ARMA fit. boxJames fits every order p, q from 1 to
 * (n-1)/2 with boxJamesProcess and returns the forecast of the order with the smallest in-sample
 * mean squared error. nextValue feeds its forecasts back in, so repeated calls walk forward, and
 * evaluate scores the model for the factory. tag carries the outcome to getErrorMsg.
 */
package com.eldalio.predict.impl;

/**
 *
 * <p>博克斯_詹金斯预测</p>
 *
 */

public class Predict_BoxJames extends Predictimpl {
    public static final String NAME = "BoxJames";
    public static final String CAPTION = "博克斯-詹金斯预测模型";
    /**
     * Holds the caller's array until the second nextValue call swaps in a longer copy, so the
     * caller's array is never written.
     */
    private double[] values;
    private double predictValue;
    private int predictTimes;

    public double calcY(double x) {
        return Double.NaN;
    }

    public double nextValue() {
        // The first call forecasts from the data as set, and each later call first appends the
        // previous forecast. For example, with 10 values the second call fits 11, the last of
        // which is the first forecast.
        if (predictTimes++>0){
            double[] res = new double[values.length+1];
            System.arraycopy(values,0,res,0,values.length);
            values = res;
            values[values.length-1]=predictValue;
        }
        predictValue = boxJames(values);
        return predictValue;
    }

    public void setSeasonLength(int value){
        /*无周期性*/
    }

    public void setValues(double[] values) {
        this.values = values;
        predictTimes = 0;
    }

    public boolean supportCalcY() {
        return false;
    }

    public String getCaption() {
        return CAPTION;
    }

    public String getName() {
        return NAME;
    }

    /**
     * tag 0 means the last fit had no data, tag 1 means every order failed, and tag 2 is success.
     */
    public String getErrorMsg(){
        if (this.tag==0){
            return "输入数据过少";
        }else if(this.tag==1){
            return "输入数据和模型不匹配,请重新选择模型";
        }else{
            return "正常";
        }
    }

    /**
     * Scores by one-step-ahead errors on the second half: each point j from n/2 to n-2 is forecast
     * from the j values before it, and the squared errors are averaged. For example, n=10
     * forecasts points 5..8 and divides by 4. With n of 1 or 2, no point is forecast and 0.0/0
     * gives NaN. tag is left as set by the last prefix.
     */
    public double evaluate(double[] historyDataY,int seasonL){
        int datasize = historyDataY.length;
        int n=datasize/2;
        double sum = 0.0;
        double temp = 0.0;
        double[] Temp;
        double[] res = new double[datasize];
        int i=0,j=0;
        for (i=0; i<datasize; i++){
            res[i] = 0.0;
        }
        for (j=n; j<datasize-1; j++) {
            /*只用前j个数据预测第j个数据*/
            Temp = new double[j];
            for (i=0; i<j; i++) {
                Temp[i] = historyDataY[i];
            }
            temp=boxJames(Temp);
            res[j] = Math.pow((temp-historyDataY[j]),2);
            sum += res[j];
        }
        return sum/(datasize-1-n);
    }

    private double boxJames(double[] historyDataY) {
        int datasize = historyDataY.length;
        if (datasize == 0){
            this.tag=0;
            return Double.NaN;
        }
        this.tag=2;
        // Highest order tried for p and q: for example, 10 values give 4, so 16 orders are fitted.
        // With fewer than 3 values it is 0 and no order is tried.
        int length = (datasize-1)/2;
        int i=0,j=0,p=0,q=0,p0=0,q0=0;
        double result = 0.0;
        double temp = 0.0;
        double[][] sum = new double[length+1][length+1];

        /*Y = Y0
         * 时,预测值为常数*/
        for (; j<datasize; j++) {
            // i is still 0, so each value is compared with the first; if all match, the series is
            // constant and its last value is the forecast.
            if (historyDataY[i] != historyDataY[j]){
                break;
            }
        }
        if (j == datasize){
            return historyDataY[j-1];
        }
        /*初始化sum[][]*/
        for (i=1; i<(length+1); i++) {
            for (j=1; j<(length+1); j++) {
                sum[i][j] = Double.NaN;
            }
        }
        /*计算最小均方误差和sum[p][q]*/
        for (p=1; p<=length; p++) {
            for (q=1; q<=length; q++) {
                sum[p][q] = boxJamesProcess(historyDataY,p,q);
            }
        }
        // When length is 0, p0 and q0 stay 0 and the fit below uses order (0,0), which forecasts
        // the mean, for example 3 for the series 2, 4.
        if (length>=1){
            temp = sum[1][1];
            p0 = q0 = 1;
        }
        for (p=1; p<=length; p++) {
            for (q=1; q<=length; q++) {
                // A NaN score never compares as smaller, so an order whose solve failed is chosen
                // only when every order failed.
                if (Double.isNaN(temp) || temp > sum[p][q]){
                    temp = sum[p][q];
                    p0 = p;
                    q0 = q;
                }
            }
        }
        if (length>=1 && Double.isNaN(temp)){
            this.tag=1;
        }
        // The chosen order is fitted again because tempResult reflects the last order fitted in
        // the loop, (length, length), not necessarily the best one.
        boxJamesProcess(historyDataY,p0,q0);
        result = this.tempResult;
        return result;
    }

    private double tempResult;
    private int tag = 2;

/**
 * Fits ARMA(p,q) in four steps: sample autocovariances, AR coefficients S from linear equations,
 * MA coefficients by Newton iteration, then the one-step recursion. It returns the mean squared
 * error of the fitted values from index max(p,q) on and stores the forecast in tempResult. It
 * returns NaN if a linear solve fails.
 */
private double boxJamesProcess(double[] historyDataY,int p,int q) {
    int datasize = historyDataY.length;
    int i = 0, j = 0, k = 0;
    // The arrays below are sized from L = (n-1)/2, so p and q must not exceed L, as boxJames
    // ensures, and r must hold lags up to p+q ≤ 2L.
    int u = 0, L = (datasize - 1) / 2, v = 0;
    double ave_x = 0, maxf = 0;
    double result = 0.0;
    double[] S = new double[L + 1];
    double[] r = new double[2 * L + 1];
    double[] r1 = new double[L + 1];
    double[] b = new double[L];
    double[] x = new double[datasize + 1];
    double[] t = new double[L+1];
    double[] f = new double[L+1];

    /* thelta[]必须从零开始, 因为预测公式下标从零开始
     */
    double[] thelta=new double[L+1];
    double[][] A           = new double[p][p];
    double[][] E           = new double[ q + 1][ q + 1];
    double[][] E1          = new double[ q + 1][ q + 1];
    double[][] E2          = new double[ q + 1][ q + 1];

    for (i = 0; i < (2 * L + 1); i++) {
        r[i] = 0.0;
    }
    for (i = 0; i <= L; i++) {
        r1[i] = 0.0;
    }
    for (i = 0; i < datasize; i++) {
        ave_x += historyDataY[i];
    }
    ave_x /= datasize;
    // r[k] is the lag-k autocovariance with divisor n. For example, for the series 1, 2, 3 the
    // mean is 2, r[0] = (1+0+1)/3 = 2/3 and r[1] = (-1·0 + 0·1)/3 = 0.
    for (k = 0; k <= (p + q); k++) {
        for (j = 0; j < (datasize - k); j++) {
            r[k] += (historyDataY[j] - ave_x) * (historyDataY[j + k] - ave_x);
        }
        r[k] /= datasize;
    }
    /* 解方程组求S[]*/
    if (p > 0 && p <= (q + 1)) {
        for (i = 0; i < p; i++) {
            for (j = 0; j < p; j++) {
                A[i][j] = r[q + i - j];
            }
        }
        for (i = 0; i < p; i++) {
            b[i] = r[q + 1 + i];
        }
        double[] solveTemp = Equations.solver(A, b);
        for (i = 0; i < p; i++) {
        }
        if (solveTemp == null) {
            return Double.NaN;
        } else {
            for (i = 0; i < p; i++) {
                S[i+1] = solveTemp[i];
            }
        }
    }
    if (p == 0) {
        thelta[0] = ave_x;
    } else {
        for (i = 1; i < p+1; i++) {
            thelta[0] += S[i];
        }
        thelta[0] = ave_x * (1.0-thelta[0]);
    }
    if (q > 0) {
        // With S[0] = -1, r1[k] is the lag-k autocovariance of the series after its AR part is
        // removed, which is the target for the MA fit.
        S[0] = -1.0;
        for (k = 0; k <= q; k++) {
            for (i = 0; i <= p; i++) {
                for (j = 0; j <= p; j++) {
                    r1[k] += S[i] * S[j] *     r[Math.abs(k + j - i)];
                }
            }
        }
        for (i = 0; i <= q; i++) {
            if (0 == i) {
                t[i] = Math.sqrt(r1[i]);
            } else {
                t[i] = 0.0;
            }
        }
        for (i = 0; i <= q; i++) {
            // f[i] = Σ t[j]·t[i+j] - r1[i] is zero when the MA parameters t reproduce the
            // autocovariances r1.
            f[i] = -r1[i];
            for (j = 0; j <= (q - i); j++) {
                f[i] = f[i] + t[j] * t[i + j];
            }
        }
        for (i = 0; i <= q; i++) {
            for (j = 0; j <= q; j++) {
                if ((i + j) > q) {
                    E1[i][j] = 0.0;
                } else {
                    E1[i][j] = t[i + j];
                }
            }
        }
        for (i = 0; i <= q; i++) {
            for (j = 0; j <= q; j++) {
                if (i > j) {
                    E2[i][j] = 0.0;
                } else {
                    E2[i][j] = t[j - i];
                }
            }
        }
        for (i = 0; i <= q; i++) {
            for (j = 0; j <= q; j++) {
                // E = E1 + E2 is the Jacobian of f with respect to t, and it is solved for each
                // Newton step h.
                E[i][j] = E1[i][j] + E2[i][j];
            }
        }
        for (i = 0; i <= q; i++) {
            if (maxf < Math.abs(f[i])){
                maxf = Math.abs(f[i]);
            }
        }
        u = 0;
        // Iteration stops once every |f[i]| is at most 1e-6 or after 1000 steps. Reaching the cap
        // keeps the current t and raises no error. Each pass rebuilds f and E from the new t.
        while ((maxf > 0.000001) && (u < 1000)) {
            double[] h = Equations.solver(E, f);
            if ( h == null) {
                return Double.NaN;
            }
            for (i = 0; i <= q; i++) {
                t[i] -= h[i];
            }
            u = u + 1;
            for (i = 0; i <= q; i++) {
                f[i] = -r1[i];
                for (j = 0; j <= (q - i); j++) {
                    f[i] = f[i] + t[j] * t[i + j];
                }
            }
            maxf = 0.0;
            for (i = 0; i <= q; i++) {
                if (maxf < Math.abs(f[i])){
                    maxf = Math.abs(f[i]);
                }
            }
            for (i = 0; i <= q; i++) {
                for (j = 0; j <= q; j++) {
                    if ((i + j) > q) {
                        E1[i][j] = 0.0;
                    } else {
                        E1[i][j] = t[i + j];
                    }
                }
            }
            for (i = 0; i <= q; i++) {
                for (j = 0; j <= q; j++) {
                    if (i > j)
                        E2[i][j] = 0.0;
                    else
                        E2[i][j] = t[j - i];
                }
            }
            for (i = 0; i <= q; i++) {
                for (j = 0; j <= q; j++) {
                    E[i][j] = E1[i][j] + E2[i][j];
                }
            }
        }
        for (i = 1; i <= q; i++) {
            thelta[i] = -t[i] / t[0];
        }
    }
    // v = max(p,q); the first v fitted values are set to 0 as start-up values and are left out of
    // the error.
    v = p;
    if (v < q) {
        v = q;
    }
    for (i = 0; i < v; i++) {
        x[i] = 0.0;
    }
    if (0 == p && 0 == q) {
        for (k = v; k <= datasize; k++) {
            x[k] = thelta[0];
        }
    } else if (0 == p && q > 0) {
        for (k = v; k <= datasize; k++) {
            for (j = 1; j <= q; j++) {
                x[k] = thelta[0] - thelta[j] *
                    (historyDataY[k - j] - x[k - j]);
            }
        }
    } else if (0 == q && p > 0) {
        for (k = v; k <= datasize; k++) {
            for (i = 1; i <= p; i++) {
                x[k] = thelta[0] + S[i] * historyDataY[k - i];
            }
        }
    } else {
        // For p, q ≥ 1, x[k] = thelta[0] + Σ S[i]·y[k-i] - Σ thelta[j]·(y[k-j] - x[k-j]). k runs
        // to n, so x[n] is the forecast.
        for (k = v; k <= datasize; k++) {
            for (i = 1; i <= p; i++) {
                if ( 1 == i) {
                    x[k] = thelta[0] + S[i] * historyDataY[k - i];
                    for (j = 1; j <= q; j++) {
                        x[k] -= thelta[j] * (historyDataY[k - j] -x[k - j]);
                    }
                } else {
                    x[k] += S[i] * historyDataY[k - i];
                }
            }
        }
    }
    result = 0.0;
    for (k = v; k < datasize; k++) {
        result += Math.pow((x[k] - historyDataY[k]), 2);
    }
    result /= (datasize - v);
    this.tempResult = x[datasize];
    return result;
}

}
