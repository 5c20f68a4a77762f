/*
 * Holds a static, upper-cased registry of model names mapped to the `Predict` classes that
 * implement them, filled once when the class loads and only read afterwards. Lookup by name
 * creates a fresh instance on every call. The adaptive overload creates one instance of every
 * registered class, scores each with `evaluate` on the given data, and returns the instance with
 * the lowest score.
 */
package com.mellavex.predict.impl;

import com.mellavex.predict.Predict;
import com.mellavex.predict.PredictFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 预测模型实例工厂实现
 */
public class PredictFactoryImpl extends PredictFactory {


	/**
	 * 依据模型名称获得预测实现实例 
	 */
	public Predict createInstance(String modelname) {
		if(modelname!=null){
			// Upper-casing the key makes the lookup case-insensitive, so "polyone" finds the
			// PolyOne class. A null or unknown name yields null. A class that fails to instantiate
			// surfaces as a RuntimeException.
			Class cls = (Class) Predicts_map.get( modelname.toUpperCase() );
			if(cls!=null) {
				try {
					return (Predict) cls.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				} 

			}

		}
		return null;
	}



	/**
	 * HashMap iteration order is unspecified, so when two models tie on score, which one wins
	 * depends on that order.
	 */
	private final static Map Predicts_map = new HashMap();

	static{
		Predicts_map.put( "PolyOne".toUpperCase(), Predict_PolyOne.class );
		Predicts_map.put( "PolyTwo".toUpperCase(), Predict_PolyTwo.class );
		Predicts_map.put( "PolyThree".toUpperCase(), Predict_PolyThree.class );
		Predicts_map.put( "PolyFour".toUpperCase() , Predict_PolyFour.class);
		Predicts_map.put( "OnceExp".toUpperCase() , Predict_OnceExp.class);
		Predicts_map.put( "TwiceExp".toUpperCase() , Predict_TwiceExp.class);
		Predicts_map.put( "MoveAve".toUpperCase() , Predict_MoveAve.class);
		Predicts_map.put( "Expo".toUpperCase(), Predict_Expo.class);
		Predicts_map.put( "Trend".toUpperCase(), Predict_Trend.class);
		Predicts_map.put( "WinterSeason".toUpperCase(), Predict_WinterSeason.class);
		Predicts_map.put( "Gray".toUpperCase(), Predict_Gray.class);
		Predicts_map.put( "BoxJames".toUpperCase(), Predict_BoxJames.class);

	}


	/**
	 * 自适应智能预测 
	 */
	public Predict createInstance(double[] values, int seasonLength) {

		// The starting bound is 16777215. A model scores only if its result is strictly below the
		// current best, and a NaN score never passes `<`. If no model qualifies, null is returned.
		double offset = 0x00FFFFFF;
		Predict r = null ;

		try{
			
			/*使用系统中的所有预测方法进行试验性预测,取适应度评价值最小的方法 */
			Iterator ps = Predicts_map.values().iterator();
			while(ps.hasNext()){
				Class cls = (Class) ps.next();
				// An exception from `evaluate` only drops that model from the search. A failed
				// instantiation or cast escapes to the outer catch and aborts the whole search.
				Predictimpl predict =(Predictimpl) cls.newInstance();
				try{
					double d = predict.evaluate(values, seasonLength);
					if(d < offset){
						offset = d;
						r = predict;
					}
				}catch(Exception e){
					//方法执行异常,不影响其他方法参与适应度值的计算
				}
			}

		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return r;
	}



}
