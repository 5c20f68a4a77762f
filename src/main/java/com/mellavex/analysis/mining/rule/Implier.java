/*
 * Looks up a mined rule by its left-hand item set.
 */
package com.mellavex.analysis.mining.rule;

import java.util.Set;

public interface Implier {
	Rule imply(Set left);
}
