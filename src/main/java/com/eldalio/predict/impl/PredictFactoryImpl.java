/*
 * Registers each forecasting model class under its upper-cased name when this class is
 * initialised, then builds instances reflectively. createInstance(String) looks a name up
 * case-insensitively and returns a fresh instance, or null if the name is null or unknown.
 * createInstance(values, seasonL) instantiates every registered class, scores each one on the data
 * with evaluate and returns the instance with the lowest score.
 */
package com.eldalio.predict.impl;

import com.eldalio.predict.Predict;
import com.eldalio.predict.PredictFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * <p>Title: MO预测模型接口</p>
 *
 */

public class PredictFactoryImpl extends PredictFactory {
    /**
     * Raw map from upper-cased model name to implementation Class; it is filled only in the static
     * block and read by both createInstance methods.
     */
    private static final Map Predicts_map = new HashMap();
    /**
     * These fields are still null when the static block runs, so every class is loaded through
     * classForName. A missing class makes initialisation of this class fail.
     */
    static Class polyOneClass;
    static Class polyTwoClass;
    static Class polyThreeClass;
    static Class polyFourClass;
    static Class onceExpClass;
    static Class twiceExpClass;
    static Class moveAveClass;
    static Class expoClass;
    static Class trendClass;
    static Class winterSeasonClass;
    static Class grayClass;
    static Class boxJamesClass;
    static {
        /*一阶多项式*/
        Predicts_map.put("PolyOne".toUpperCase(),polyOneClass==null?
           (polyOneClass=classForName("com.eldalio.predict.impl.Predict_PolyOne")):polyOneClass);
        /*二阶多项式*/
        Predicts_map.put("PolyTwo".toUpperCase(),polyTwoClass==null?
           (polyTwoClass=classForName("com.eldalio.predict.impl.Predict_PolyTwo")):polyTwoClass);
        /*三阶多项式*/
        Predicts_map.put("PolyThree".toUpperCase(),polyThreeClass==null?
           (polyThreeClass=classForName("com.eldalio.predict.impl.Predict_PolyThree")):polyThreeClass);
        /*四阶多项式*/
        Predicts_map.put("PolyFour".toUpperCase(),polyFourClass==null?
           (polyFourClass=classForName("com.eldalio.predict.impl.Predict_PolyFour")):polyFourClass);
        /*一次指数*/
        Predicts_map.put("OnceExp".toUpperCase(),onceExpClass==null?
           (onceExpClass=classForName("com.eldalio.predict.impl.Predict_OnceExp")):onceExpClass);
        /*二次指数*/
        Predicts_map.put("TwiceExp".toUpperCase(),twiceExpClass==null?
           (twiceExpClass=classForName("com.eldalio.predict.impl.Predict_TwiceExp")):twiceExpClass);
        /*移动平均*/
        Predicts_map.put("MoveAve".toUpperCase(),moveAveClass==null?
           (moveAveClass=classForName("com.eldalio.predict.impl.Predict_MoveAve")):moveAveClass);
        /*指数*/
        Predicts_map.put(Predict_Expo.NAME.toUpperCase(),expoClass==null?
           (expoClass=classForName("com.eldalio.predict.impl.Predict_Expo")):expoClass);
        /*趋势拟合*/
        Predicts_map.put("Trend".toUpperCase(),trendClass==null?
           (trendClass=classForName("com.eldalio.predict.impl.Predict_Trend")):trendClass);
        /*季节预测*/
        Predicts_map.put("WinterSeason".toUpperCase(),winterSeasonClass==null?
           (winterSeasonClass=classForName("com.eldalio.predict.impl.Predict_WinterSeason")):winterSeasonClass);
        /*灰色预测*/
        Predicts_map.put("Gray".toUpperCase(),grayClass==null?
           (grayClass=classForName("com.eldalio.predict.impl.Predict_Gray")):grayClass);
        /*博克斯-詹金斯预测*/
        Predicts_map.put(Predict_BoxJames.NAME.toUpperCase(),boxJamesClass==null?
           (boxJamesClass=classForName("com.eldalio.predict.impl.Predict_BoxJames")):boxJamesClass);
    }
    public Predict createInstance(String modelname) {
        if (modelname!=null){
            // Matching ignores case: for example, "boxjames" and "BoxJames" both become the key
            // BOXJAMES.
            Class cls = (Class)Predicts_map.get(modelname.toUpperCase());
            if (cls!=null){
                try {
                    // Each call yields a new instance through the no-argument constructor, and
                    // reflective failures are rethrown wrapped in RuntimeException.
                    return (Predict)cls.newInstance();
                }catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    public Predict createInstance(double[] values,int seasonL){
        // Scores that are not below this bound are never picked, so if no model scores under it,
        // null is returned.
        double offset = 1.6777215E7;
        Iterator ps = Predicts_map.values().iterator();
        Predict r = null;
        try{
            while (ps.hasNext()){
                Class cls = (Class)ps.next();
                // Every registered class must extend Predictimpl; a failed cast here escapes to
                // the outer catch and becomes a RuntimeException.
                Predictimpl predict = (Predictimpl)cls.newInstance();

                try{
                    // A model whose evaluation throws is skipped. The winner is only scored here,
                    // and setValues is not called on it.
                    double d = predict.evaluate(values, seasonL);
                    // Because the test is a strict <, a NaN score never wins, and on a tie the
                    // model met first stays; HashMap iteration order decides which model that is.
                    if (d<offset){
                        offset=d;
                        r=predict;
                    }
                }catch(Exception ex){
                    /*评估过程中出现错误，跳过*/
                }
            }
            return r;
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns a ClassNotFoundException into an Error that carries it as the cause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
   }

}
