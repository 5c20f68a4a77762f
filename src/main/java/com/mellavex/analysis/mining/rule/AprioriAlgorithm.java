/*
 * Mines association rules from two non-numeric columns: one names the basket of each row and the
 * other names the item. setIDs must run first. It builds one item set per basket and counts, for
 * each item, the baskets that hold it. analize then grows rules level by level, extending each
 * surviving item set by one item it lacks and counting the baskets that support each candidate.
 * Candidates meeting both thresholds are kept, and they seed the next level. All kept rules are
 * sorted and stored with the thresholds, and this object is stored as the Implier whose imply
 * looks up a rule by its left side.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisModel;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 关联规则算法实现
 */
public class AprioriAlgorithm extends AnalysisModel 
      implements AssociationRuleAnalysis, Implier
{
	private static final long serialVersionUID = -161659843295736424L;
  private Object[] baskets=null;//菜篮子ID指标中出现的各个不重复的值, 每一个作为一个菜篮子
  private Object[] items=null;//物品ID指标中出现的各个不重复的值, 每一个作为一个物品
  private HashCodeComparator comparator=new HashCodeComparator();//引入的一个数据值的比较器
  private int[] itemsCount;//不同的物品各个出现的个数
  private double min_confidence = 0.25;//最小置信度
  private double min_support = 0.1;//最小支持度
  /**
   * basketSets[k] holds the items of baskets[k]; the index follows the sorted baskets array.
   */
  private Set[] basketSets;//将两列数据每一行转换为一篮子，记录所有不同的篮子的集合
  private int basketCount;//设定的篮子的个数

  /**
   * Every rule of length 2 or more that passed both thresholds. analize fills it and imply reads
   * it.
   */
  private List allRules;
  
  public String getAlgorithmName()
  {
    return "APRIORI";
  }
  
  /**
   * 关联规则分析
   */
  public String getAlgorithmDescription()
  {
  	return Analysis.APRIORI_DESC;
  }
  
  /**
   * 设置分析时的ID指标号。
   *
   * @param basketID 给出的菜篮子的ID指标(简单的组合)
   * @param itemID 给出的物品的ID指标(就是每一个顾客具体购买的物品)
   *
   * @throws java.lang.IllegalArgumentException 当basketID和itemID为同一个指标时, 或指标为数值型时, 抛出该异常
   * @throws java.lang.IndexOutOfBoundsException 指定的ID指标超出了允许的范围。
   */
  public void setIDs(int basketID, int itemID) throws IllegalArgumentException,
  																			IndexOutOfBoundsException 
  {
    if(basketID == itemID){
    	throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.rule.apriorialgorithm.exp1","指定的菜篮子ID指标和物品ID指标为同一个指标, 无法进行分析."));
    }
    if(basketID < 0 || basketID >= analysisData.getColCount()){
    	throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.mining.rule.apriorialgorithm.exp2","指定的菜篮子ID指标的序号不在允许的范围内, 无法进行分析."));
    }
    if(itemID < 0 || itemID >= analysisData.getColCount()){
    	throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.mining.rule.apriorialgorithm.exp3","指定的物品ID指标的序号不在允许的范围内, 无法进行分析."));
    }
    if(analysisData.getColDataType(basketID) == 'N'){
    	throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.rule.apriorialgorithm.exp4","给定的菜篮子ID指标的类型为数值型, 无法进行分析."));
    }
    if(analysisData.getColDataType(itemID) == 'N'){
    	throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.rule.apriorialgorithm.exp5","给定的物品ID指标的类型为数值型, 无法进行分析."));
    }
    
    // Both value arrays are sorted with the comparator that binarySearch uses below, because
    // binarySearch needs sorted input to locate each row's values.
    baskets=analysisData.getColDataSpace(basketID);
    items=analysisData.getColDataSpace(itemID);
    itemsCount = new int[items.length];
    Arrays.sort(baskets,comparator);
    Arrays.sort(items,comparator);
    basketSets = new HashSet[baskets.length];
    for(int i=0; i<basketSets.length; i++){
    	basketSets[i] = new HashSet();
    }
    for(int i=0; i<analysisData.getRowCount(); i++){
    	int index1 = Arrays.binarySearch(baskets,analysisData.getDataValue(i,basketID),comparator);
    	int index2 = Arrays.binarySearch(items,analysisData.getDataValue(i,itemID),comparator);
    	// Each row adds its item to its basket's set. itemsCount counts baskets, so an item repeated
    	// in one basket counts once.
    	if(basketSets[index1].add(items[index2]))
    		itemsCount[index2]++;
    }
    basketCount=baskets.length;
  }

  /**
   * 设置最小置信度
   * @param minConfidence double
   */
  public void setMinConfidence(double minConfidence)
  {
    // NaN, or any value outside the open interval (0,1), falls back to 0.25.
    if(Double.isNaN(minConfidence) || minConfidence>=1 || minConfidence<=0){
    	min_confidence = 0.25;
    }else{
    	min_confidence = minConfidence;
    }
  }

  /**
   * 设置最小支持度
   * @param minSupport double
   */
  public void setMinSupport(double minSupport)
  {
    if(Double.isNaN(minSupport) || minSupport>=1 || minSupport<=0){
    	min_support = 0.1;
    }else{
    	min_support = minSupport;
    }
  }

  /**
   * 实际进行分析的方法
   */
  public int analize()
  {
    allRules = new LinkedList();
    List rulesWithLengthK=new LinkedList();//长度为k的关联规则
    List candRules=new LinkedList();//候选规则

    
    //先计算长度为1的、达到支持度的规则
    double minFrequentCount = basketCount * min_support; //最小频繁数
    int length=1;//规则的长度
    for(int i=0; i<items.length; i++){
    	if(itemsCount[i] < minFrequentCount) 
    		continue;
      Set left = new HashSet();
      left.add(items[i]);
    	// For a length-1 seed the right side is null, so its set is just the item, and its count
    	// becomes that item's basket count.
    	Rule rule = new Rule(basketCount, length, left, null);//非常规规则
      for(int j=0; j<itemsCount[i]; j++){
        rule.countAddOne();
      }
      // A leftCount of Integer.MAX_VALUE makes the seed's confidence near zero. Seeds are never
      // added to allRules; they only supply sets and counts for length 2.
      rule.setLeftCount(Integer.MAX_VALUE);
      rulesWithLengthK.add(rule);
    }

    /** 一直循环到所有的长度的规则都算完为止 */
    while(rulesWithLengthK.size()>0){
    	length++;//扩展规则的长度
			candRules.clear();
    	for(int i=0; i<rulesWithLengthK.size(); i++){
    		Rule rule = (Rule)rulesWithLengthK.get(i);
        //仅将候选的左集和右元素配对+连接，得到一个完整的集合
    		for(int j=0; j<items.length; j++){
          if(rule.getSet().contains(items[j])){
    				continue;
    			}
          // The previous rule's whole set becomes the left side and items[j] the right side. The
          // new leftCount is that set's basket count, so confidence becomes count over leftCount.
          Rule candidate = new Rule(basketCount, length, rule.getSet(), items[j]);
          candidate.setLeftCount(rule.getCount());
          candRules.add(candidate);
    		}
    	}

      // Counts are still zero here, so all candidates compare equal and the sort keeps their
      // generation order. A rule equal to any earlier one is removed.
      Collections.sort(candRules);
      // Example: rules {a}=>b and {b}=>a share the set {a,b}, so both yield the candidate
      // {a,b}=>c; the later copy is removed here.
      for(int i=candRules.size()-1; i>0; i--){//两个规则其实有可能是相同的
      	Rule onerule = (Rule)candRules.get(i);
      	if(candRules.indexOf(onerule)<i){
      		candRules.remove(i);
      	}
      }

      for(int i=0; i<candRules.size(); i++){
        Rule rule = (Rule)candRules.get(i);
        for(int j=0; j<basketSets.length; j++){
          // A basket supports a candidate when it holds every item of the left side plus the right
          // item.
          if(basketSets[j].containsAll(rule.getSet())){
            rule.countAddOne();
          }
        }
      }
      for(int i=candRules.size()-1; i>=0; i--){
        Rule rule = (Rule)candRules.get(i);
      	// A candidate dropped here is not extended at the next level. Its item set can still grow
      	// through another rule that has the same set.
      	if(rule.getSupport()<min_support || rule.getConfidence()<min_confidence){
      		candRules.remove(i);
      	}
      }
      
      rulesWithLengthK.clear();
      rulesWithLengthK.addAll(candRules);
      allRules.addAll(rulesWithLengthK);
    }//end of while
    // Sorted by confidence descending, then count descending, then length ascending. The
    // candidates are already distinct, so no equal rules remain here.
    Collections.sort(allRules);
    for(int i=allRules.size()-1; i>0; i--){//防止规则的重复
    	Rule onerule = (Rule)allRules.get(i);
    	Rule anotherrule = (Rule)allRules.get(i-1);
    	if(onerule.equals(anotherrule)){
    		allRules.remove(i);
    	}
    }
    
    setAnalysisResult("MIN_SUPP", min_support);
    setAnalysisResult("MIN_CONF", min_confidence);
    setAnalysisResult("RULES", allRules);
    // imply reads allRules, so it answers only after analize has run.
    setAnalysisResult("IMPLIER", this);
    return 0;
  }

  
  /**
   * Returns the first rule in allRules whose left side equals left. Because allRules is sorted by
   * confidence descending, that is the highest-confidence match. Returns null when left is null or
   * nothing matches.
   */
  public Rule imply(Set left){
  	if(left==null){
  		return null;
  	}else{
	  	for(int i=0; i<allRules.size(); i++){
	  		if(left.equals(((Rule)allRules.get(i)).getLeft())){
	  			return (Rule)allRules.get(i);
	  		}
	  	}
  		return null;
  	}
  }
  
}
