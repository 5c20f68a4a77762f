/*
 * Configures association-rule analysis with basket and item columns and thresholds;
 * AprioriAlgorithm uses these defaults for out-of-range thresholds.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.analysis.Analysis;

public interface AssociationRuleAnalysis extends Analysis{

	double DEFAULT_MIN_CONFIDENCE = 0.25;

	double DEFAULT_MIN_SUPPORT = 0.1;
	
	void setIDs(int basketID, int itemID)
			throws IllegalArgumentException, IndexOutOfBoundsException;

	void setMinConfidence(double minConfidence);

	void setMinSupport(double minSupport);

}
