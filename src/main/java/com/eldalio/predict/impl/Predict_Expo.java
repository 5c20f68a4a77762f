/*
 * Fits the curve a0 + a1·a2^t by the three-group-sums method to the last 3m values (m = n/3) and
 * returns its value one step ahead. nextValue feeds forecasts back in, as in the Box-Jenkins
 * model. evaluate scores one-step errors on the second half. The fitted alphas stay in fields for
 * calcY.
 */
package com.eldalio.predict.impl;

/**
 *
 * <p>指数曲线预测</p>
 *
 */

public class Predict_Expo extends Predictimpl {
    public static final String NAME = "Expo";
    public static final String CAPTION = "指数预测模型";
    private double[] values;
    private int predictTimes;
    private double predictValue;
    private double alpha0=0.0;
    private double alpha1=0.0;
    private double alpha2=0.0;
    /**
     * 0 means fewer than 3 values, 1 means degenerate group sums, and 2 means success.
     */
    private int tag=2;

    /**
     * Uses alpha0..alpha2 from the last expCurve run, so a forecast or evaluate must come first.
     * Returns 0 when the last fit set tag to 0 or 1. Also prints values.length to standard output.
     */
    public double calcY(double x) {
        System.out.println(values.length);
        double result = 0.0;
        if (this.tag == 2){
            result = alpha0+alpha1*Math.pow(alpha2,x-values.length%3);
        }
        return result;
    }

    /**
     * From the second call on, the previous forecast is appended to the values before fitting.
     */
    public double nextValue() {
        if (predictTimes++>0){
            double[] res = new double[values.length+1];
            System.arraycopy(values,0,res,0,values.length);
            values = res;
            values[values.length-1]=predictValue;
        }
        predictValue = expCurve(values);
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
        return true;
    }

    public String getName() {
        return NAME;
    }

    public String getCaption() {
        return CAPTION;
    }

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
     * Scores the same way as the Box-Jenkins model. Prefixes shorter than 3 values give NaN, so
     * any length from 1 to 5 scores NaN. The alphas are left from the last prefix.
     */
    public double evaluate(double[] historyDataY,int seasonL) {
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
            for (i=0; i<j; i++){
                Temp[i] = historyDataY[i];
            }
            temp = expCurve(Temp);
            res[j] = Math.pow((temp-historyDataY[j]),2);
            sum+=res[j];
        }
        return sum/(datasize-1-n);
    }

    private double expCurve(double[] historyDataY) {
        int dataSize = historyDataY.length;
        // For example, with n=10, m=3: sum3 covers indices 9..7, sum2 covers 6..4 and sum1 covers
        // 3..1, so the oldest n%3 values are not used.
        int m = dataSize/3;
        this.tag=2;
        if (m == 0){
            this.tag=0;
            return Double.NaN;
        }
        int k=0;
        double sum1=0.0;
        double sum2=0.0;
        double sum3=0.0;
        double result=0.0;
        for (k=dataSize-1; k>dataSize-1-m; k--){
            sum3 += historyDataY[k];
        }
        for (k=dataSize-1-m; k>dataSize-1-2*m; k--){
            sum2 += historyDataY[k];
        }
        for (k=dataSize-1-2*m; k>dataSize-1-3*m; k--){
            sum1 += historyDataY[k];
        }
        // Equal first two sums would divide by zero below.
        if ( Math.abs(sum2-sum1) < 0.000001){
            this.tag=1;
            return Double.NaN;
        }
        /*alpha2: 相邻两段之差的比值的m次方根*/
        alpha2 = Math.pow( Math.abs( (sum3-sum2)/(sum2-sum1) ), (1.0/m) ) ;
        if ( Math.abs(2*sum2-sum1-sum3) < 0.000001){
            this.tag=1;
            return Double.NaN;
        }
        alpha1 = (1-1/alpha2)*(sum2-sum1)*Math.pow(( (sum2-sum1) / (2*sum2-sum1-sum3) ),2);
        // This guards the 0/0 that (alpha2^m - 1)/(alpha2 - 1) would give below.
        if ( Math.pow( alpha2, m ) == 1){
            this.tag=1;
            return Double.NaN;
        }
        alpha0 = (sum1-alpha2*alpha1*(
            Math.pow( alpha2, m ) -1)/(alpha2-1))/m;
        /*预测结果*/
        result = alpha0 + alpha1*Math.pow(alpha2, (dataSize+1-dataSize%3));
        return result;
    }

}
