/*
 * Factory for Predict models; createFactory always returns a PredictFactoryImpl, which builds
 * models by name or by lowest evaluation score.
 */
package com.eldalio.predict;

import com.eldalio.predict.impl.PredictFactoryImpl;

/**
 * 
 * <p>Title: MO预测模型接口</p>
 *
 */
public abstract class PredictFactory {
    abstract public Predict createInstance(String modelname);
    abstract public Predict createInstance(double[] values,int seasonL);
    public static PredictFactory createFactory(){
        return new PredictFactoryImpl();
    }
}
