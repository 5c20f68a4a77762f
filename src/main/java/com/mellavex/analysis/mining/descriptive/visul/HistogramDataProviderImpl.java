/*
 * Builds a histogram of one numeric series when the object is constructed. n comes from
 * MathUtil.count, the bin count is ceil(sqrt(n)), and each non-NaN value is placed in one of the
 * equal-width bins running from the minimum to the maximum. The accessors only read these
 * precomputed fields, and fittedDistPdf passes the whole series to a distribution density object.
 */
package com.mellavex.analysis.mining.descriptive.visul;

import com.mellavex.analysis.stat.test.BinomialPdf;
import com.mellavex.analysis.stat.test.ExpPdf;
import com.mellavex.analysis.stat.test.NormalPdf;
import com.mellavex.analysis.stat.test.PoissonPdf;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;

public class HistogramDataProviderImpl implements HistogramDataProvider{
	double [] data;
	private int n;
	private int binNum;
	private double min, max;
	private double binWidth;
	private int[] binFreq; 
	public HistogramDataProviderImpl(double[] data){
		if(data==null){
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.mining.descriptive.visul.histogramdataproviderimpl.exp1","给定的数据包含空指针, 无法进行运算."));
		}
		n = MathUtil.count(data);
		if(n == 0){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.descriptive.visul.histogramdataproviderimpl.exp2","给定的数据中不包含有效数据, 无法进行运算."));
		}
		// For n = 173 this gives ceil(13.15) = 14 bins.
		binNum = (int)Math.ceil(Math.sqrt(n));
		
		min = MathUtil.min(data, data.length);
		max = MathUtil.max(data, data.length);
		binFreq = new int[binNum];
		binWidth = (max-min+1.0e-12)/binNum; //加上1.0e-12防止出现最大的数放不到最后一个区间的问题
		for(int i=0; i<data.length; i++){
			if(Double.isNaN(data[i]))
				continue;
			// The index is floor((x - min) / binWidth), capped at the last bin; with min 368, max
			// 750 and 14 bins the width is about 27.29, so 393 goes to bin 0 and 750 goes to bin
			// 13.
			binFreq[Math.min((int)(Math.floor((data[i]-min)/binWidth)), binNum-1)]++;
		}
		this.data = data;
	}
	/**
	 * @see HistogramDataProvider#binNumber()
	 */
	public int binNumber() {
		return binNum;
	}

	/**
	 * @see HistogramDataProvider#binWidth()
	 */
	public double binWidth() {
		return binWidth;
	}

	/**
	 * @see HistogramDataProvider#frequencyInAllBins()
	 */
	public int frequencyInAllBins() {
		return n;
	}

	/**
	 * @see HistogramDataProvider#frequencyInBin(int)
	 */
	public int frequencyInBin(int index) {
		return binFreq[index];
	}

	/**
	 * @see HistogramDataProvider#leftEndOfBin(int)
	 */
	public double leftEndOfBin(int index) {
		return min+index*binWidth();
	}

	/**
	 * @see HistogramDataProvider#maxObsValue()
	 */
	public double maxObsValue() {
		return max;
	}

	/**
	 * @see HistogramDataProvider#minObsValue()
	 */
	public double minObsValue() {
		return min;
	}

	/**
	 * @see HistogramDataProvider#rightEndOfBin(int)
	 */
	public double rightEndOfBin(int index) {
		// Bin edges come only from min and binWidth, so the right end of the last bin is max plus
		// the 1.0e-12 margin.
		return min + (index+1)*binWidth();
	}
	/**
	 * @see HistogramDataProvider#fittedDistPdf(int)
	 */
	public Function fittedDistPdf(int distType){
		// Type 2 selects an exponential, 3 a binomial, 4 a Poisson, and any other value a normal
		// density, each built from the full stored array including any NaN entries.
		switch(distType){
		case 2:
			return new ExpPdf(this.data);
		case 3:
			return new BinomialPdf(this.data);
		case 4:
			return new PoissonPdf(this.data);
		default:
			return new NormalPdf(this.data);			
		}
	}
}
