/*
 * Checks the histogram of a 174-value series with one NaN against hand-counted bin frequencies.
 */
package com.mellavex.analysis.mining.descriptive.visul;

import junit.framework.TestCase;

public class TestHistogramDataProviderImpl extends TestCase{
	
	public void test1() throws Exception{
		double[] data = {
			    490, 499, 459, 575, 575, 513, 382, 525, 510, 542, 368, 564, 509, 530,
			    485, 521, 495, 526, 474, 500, 441, 750, 495, 476, 456, 440, 547, 479,
			    501, 476, 457, 444, 444, 467, 482, 449, 464, 501, 670, 740, 590, 700,
			    590, 450, 452, 468, 472, 447, 520, 506, 570, 474, 532, 472, 585, 466,
			    549, 736, 654, 585, 574, 621, 542, 616, 547, 554, 514, 592, 531, 550,
			    507, 441, 551, 450, 548, 589, 549, 485, 480, 545, 451, 448, 487, 480,
			    540, 470, 529, 445, 460, 457, 560, 495, 480, 430, 644, 489, 506, 660,
			    444, 551, 583, 457, 440, 470, 486, 413, 470, 408, 440, 596, 442, 544,
			    528, 559, 505, 450, 477, 557, 446, 553, 370, 533, 496, 513, 403, 496,
			    543, 533, 471, 404, Double.NaN, 439, 459, 393, 470, 650, 512, 445, 446, 474,
			    449, 529, 538, 450, 570, 499, 375, 515, 445, 571, 442, 492, 456, 428,
			    536, 515, 450, 537, 490, 446, 410, 526, 560, 560, 540, 502, 642, 590,
			    480, 557, 468, 524, 445, 479};
		// With 173 valid values, ceil(sqrt(173)) = 14 bins span 368 to 750, each about 27.29 wide.
		HistogramDataProvider hp = new HistogramDataProviderImpl(data);
		assertEquals(hp.binNumber(), 14);
		// The NaN is left out of the total, so the count is one less than the array length.
		assertEquals(hp.frequencyInAllBins(),data.length-1);
		// Bin 0, from 368 to about 395.29, holds 368, 370, 375, 382 and 393.
		assertEquals(hp.frequencyInBin(0),5);
		assertEquals(hp.frequencyInBin(1),5);
		assertEquals(hp.frequencyInBin(2),24);
		assertEquals(hp.frequencyInBin(3),33);
		assertEquals(hp.frequencyInBin(4),26);
		assertEquals(hp.frequencyInBin(5),23);
		assertEquals(hp.frequencyInBin(6),26);
		assertEquals(hp.frequencyInBin(7),13);
		assertEquals(hp.frequencyInBin(8),6); 
		assertEquals(hp.frequencyInBin(9),2);
		assertEquals(hp.frequencyInBin(10),5); 
		assertEquals(hp.frequencyInBin(11),1);
		assertEquals(hp.frequencyInBin(12),1);
		// The last bin, from about 722.71 to 750, holds 736, 740 and 750; 750 lands here because
		// (750 - 368) / binWidth falls just below 14 thanks to the margin.
		assertEquals(hp.frequencyInBin(13),3);
	}
}
