/*
 * Mines association rules from two non-numeric columns of the analysis data: one identifies a
 * basket, the other an item placed in it. setIDs must run first; it locates each row's basket and
 * item and records which distinct items each basket holds. analize then grows rules level by
 * level, starting from single frequent items and extending each surviving rule by one more item.
 * It counts the baskets that contain the whole item set and keeps only rules meeting both the
 * support and confidence thresholds. The ranked rule list is published as a result, and imply
 * searches it afterwards.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.analysis.AnalysisModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AprioriAlgorithm extends AnalysisModel implements AssociationRuleAnalysis, 
                                  Implier{
	private static final long serialVersionUID = -161659843295736424L;

	/**
	 * Values of the basket column's data space, sorted so each row's value can be found by binary
	 * search; index i matches basketSets[i].
	 */
	private Object[]						                baskets;
	      	
	/**
	 * Values of the item column's data space, sorted the same way; itemsCount and candidate
	 * extension follow this order.
	 */
	private Object[]						                items;

	private HashCodeComparator	comparator	 = new HashCodeComparator();
	
	/**
	 * Count of baskets per item, parallel to items. An item listed twice in one basket counts once
	 * here.
	 */
	private int[]		                          itemsCount;
	
	private double		                        min_confidence	= DEFAULT_MIN_CONFIDENCE;

	private double		                        min_support	= DEFAULT_MIN_SUPPORT;
	
	/**
	 * Distinct items per basket; being sets, they ignore repeated rows of the same basket and
	 * item.
	 */
	private Set[]		                          basketSets;

	private int			                          basketCount;

  /**
   * Every kept rule of length 2 or more; analize fills it and imply reads it.
   */
  private List				                        allRules;

	public AprioriAlgorithm(){
    
  }


  public String getAlgorithmName() {
    return "APRIORI";
  }

  public String getAlgorithmDescription() {
    return "Apriori算法是一种基于频率的关联规则分析算法.";
  }


  public void setIDs(int basketID, int itemID) throws IllegalArgumentException,
                                             IndexOutOfBoundsException {
    if (basketID == itemID) {
      throw new IllegalArgumentException("指定的菜篮子ID指标和物品ID指标为同一个指标, 无法进行分析.");
    }
    if (basketID < 0 || basketID >= this.analysisData.getColCount()) {
      throw new IndexOutOfBoundsException("指定的菜篮子ID指标的序号不在允许的范围内, 无法进行分析.");
    }
    if (itemID < 0 || itemID >= this.analysisData.getColCount()) {
      throw new IndexOutOfBoundsException("指定的物品ID指标的序号不在允许的范围内, 无法进行分析.");
    }
    if (this.analysisData.getColDataType(basketID) == 'N') {
      throw new IllegalArgumentException("给定的菜篮子ID指标的类型为数值型, 无法进行分析.");
    }
    if (this.analysisData.getColDataType(itemID) == 'N') {
      throw new IllegalArgumentException("给定的物品ID指标的类型为数值型, 无法进行分析.");
    }

		baskets = this.analysisData.getColDataSpace(basketID);
		items = this.analysisData.getColDataSpace(itemID);
		itemsCount = new int[items.length];

		// binarySearch below requires each array to be sorted by the same comparator it is given,
		// otherwise its result is undefined.
		Arrays.sort(baskets, comparator);
		Arrays.sort(items, comparator);

		basketSets = new HashSet[baskets.length];
		for (int i = 0; i < basketSets.length; i++) {
			basketSets[i] = new HashSet();
		}
		for (int i = 0; i < analysisData.getRowCount(); i++) {
			int basket = Arrays.binarySearch(baskets, analysisData.getDataValue(i, basketID), comparator);
			int item = Arrays.binarySearch(items, analysisData.getDataValue(i, itemID), comparator);
			// add returns true only the first time an item enters a basket, which gives the
			// once-per-basket counting of itemsCount.
			if (basketSets[basket].add(items[item]))
				itemsCount[item]++;
		}
		// Support is measured against this count, the length of the basket data space.
		basketCount = baskets.length;
  }

  public void setMinConfidence(double minConfidence) {
    // NaN and anything outside the open range (0, 1) fall back to the default; for example, 1.0
    // becomes 0.25.
    if (Double.isNaN(minConfidence) || minConfidence >= 1 || minConfidence <= 0) {
      min_confidence = DEFAULT_MIN_CONFIDENCE;
    } else {
      min_confidence = minConfidence;
    }
  }

  public void setMinSupport(double minSupport) {
    if (Double.isNaN(minSupport) || minSupport >= 1 || minSupport <= 0) {
      min_support = DEFAULT_MIN_SUPPORT;
    } else {
      min_support = minSupport;
    }
  }
	
  public int analize() {
    allRules = new LinkedList();
		List rules_length_k = new LinkedList();
		List candRules = new LinkedList();

		// Converts the support threshold to a basket count: with 50 baskets and min_support 0.1,
		// an item needs at least 5 baskets.
		double minFrequentCount = basketCount * min_support;
		int length = 1;
		for (int i = 0; i < items.length; i++) {
			if (itemsCount[i] < minFrequentCount)
				continue;
			Set left = new HashSet();
			left.add(items[i]);
			// Length-1 seeds have no right-hand side, and the loop below sets their count to the
			// item's basket count.
			Rule rulei = new Rule(basketCount, length, left, null);
			// 设置规则的计数器
			for (int j = 0; j < itemsCount[i]; j++) {
				rulei.countAddOne();
			}
			// A huge left count keeps seed confidence near zero; seeds are only extended into
			// longer rules and are never added to allRules.
			rulei.setLeftCount(Integer.MAX_VALUE);
			rules_length_k.add(rulei);
		}
		while (rules_length_k.size() > 0) {
			length++;// 新规则的长度, 为原规则的长度加1
			// 候选规则中的规则长度都为 length
			candRules.clear();
			// 产生候选规则
			for (int i = 0; i < rules_length_k.size(); i++) {
				Rule rulei = (Rule) rules_length_k.get(i);
				for (int j = 0; j < items.length; j++) {
					if (rulei.getSet().contains(items[j]))
						continue;
					// The candidate's left side is the parent's whole item set and its right side
					// is the new item, so {A} extended by B gives {A} =>> B. Its left count is the
					// parent's basket count, making confidence the share of those baskets that
					// also hold B.
					Rule candidate = new Rule(basketCount, length, rulei.getSet(), items[j]);
					candidate.setLeftCount(rulei.getCount());
					candRules.add(candidate);
				}
			}
			// 删除重复的候选规则
			Collections.sort(candRules);
			int size = candRules.size();
			// Drops a rule when it equals any earlier rule in the list. Walking
			// backwards keeps the indices valid while removing.
			for (int k = size - 1; k > 0; k--) {
				Rule rulek = (Rule) candRules.get(k);
				for (int m = 0; m < k; m++) {
					if (rulek.equals(candRules.get(m))) {
						candRules.remove(k);
						break;
					}
				}
			}
			// 为候选规则计数
			size = candRules.size();
			for (int k = 0; k < size; k++) {
				Rule rulek = (Rule) candRules.get(k);
				for (int l = 0; l < basketSets.length; l++) {
					// A rule's count is the number of baskets containing every item of its set.
					if (basketSets[l].containsAll(rulek.getSet())) {
						rulek.countAddOne();
					}
				}
			}
			// 删除不满足阀值的候选规则
			for (int k = size - 1; k >= 0; k--) {
				Rule rulek = (Rule) candRules.get(k);
				// A rule below either threshold is dropped here, so it is also not extended in the
				// next round.
				if (rulek.getSupport() < min_support || rulek.getConfidence() < min_confidence) {
					candRules.remove(k);
				}
			}
			rules_length_k.clear();
			rules_length_k.addAll(candRules);
			allRules.addAll(rules_length_k);
		}
		// Ranks rules by confidence, then count descending, then fewer items first; the duplicate
		// removal below compares only neighbours in this order.
		Collections.sort(allRules);
		// 删除重复的规则, 保留那么支持度和可信度高的规则.
		int size = allRules.size();
		for (int k = size - 1; k > 0; k--) {
			Rule rulek = (Rule) allRules.get(k);
			Rule rulekm1 = (Rule) allRules.get(k - 1);
			if (rulek.equals(rulekm1)) {
				allRules.remove(k);
			}
		}
    setAnalysisResult("MIN_SUPP",new Double(min_support));
    setAnalysisResult("MIN_CONF",new Double(min_confidence));
	  setAnalysisResult("RULES",allRules);
    setAnalysisResult("IMPLIER",this);
    return 0;
  }


	/**
	 * Returns the first rule in ranked order whose left side equals the given set, or null when
	 * none matches; allRules exists only after analize has run.
	 */
	public Rule imply(Set left) {
		if (left == null)
			return null;
		for (int i = 0; i < allRules.size(); i++) {
			if (left.equals(((Rule) allRules.get(i)).getLeft()))
				return (Rule) allRules.get(i);
		}
		return null;
	}

}
