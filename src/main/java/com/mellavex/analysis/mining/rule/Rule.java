/*
 * Holds one association rule, in which a left item set implies one right item, together with the
 * counts behind its statistics. The miner sets leftCount and calls countAddOne once per supporting
 * basket. Confidence is count/leftCount and support is count/basketCount. compareTo ranks rules,
 * equals finds duplicates by length, right side and left set, and toString prints the rule with
 * both ratios as percentages.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;

import java.util.HashSet;
import java.util.Set;

public class Rule implements Comparable {

  private int length;                 //规则的长度，即包含的总项数
  private int count;                  //能够满足规则要求的篮子的个数
  /**
   * The union of left and right, or just left when length is 1. Basket containment is tested
   * against this set.
   */
  private Set set;
  private Set left;                   //规则的左侧
  private Object right;               //规则的右侧右侧值
  private int leftCount;              //只有左侧情况下满足条件的个数
  private int basketCount;            //设定的篮子的个数

  public Rule(int basketCount, int length, Set left, Object right){
    this.length = length;
    this.basketCount = basketCount;
    this.left = left;
    this.right = right;
    // A right item that is already in left is rejected.
    if(right!=null && left.contains(right)){
    	throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.rule.rule.exp1","规则中存在重复的元素."));
    }
    set = new HashSet();
    set.addAll(left);
    // Length-1 rules carry a null right side, and this check keeps it out of set.
    if(length>1)
      set.add(right);
  }

  /**
   * 规则的长度，即包含的总项数
   * @return int
   */
  public int getLength(){
    return this.length;
  }

  /**
   * 能够满足规则要求的篮子的个数
   * @return int
   */
  public int getCount(){
    return this.count;
  }

  /**
   * 满足条件的篮子数目加一
   */
  public void countAddOne(){
    this.count++;
  }

  /**
   * 规则的左侧
   * @return Set
   */
  public Set getLeft(){
    return this.left;
  }

  /**
   * 规则的右侧值
   * @return Object
   */
  public Object getRight(){
    return this.right;
  }

  /**
   * 规则的统计置信度
   * @return double
   */
  public double getConfidence(){
    // Example: count 3 and leftCount 6 give 0.5. leftCount stays 0 until it is set, and the double
    // division then yields NaN or Infinity instead of throwing.
    return (double)count/(double)leftCount;
  }

  /**
   * 规则的统计支持度
   * @return double
   */
  public double getSupport(){
    // Example: 3 supporting baskets out of 20 give 0.15.
    return (double)count/(double)basketCount;
  }

  public Set getSet(){
    return this.set;
  }

  public void setLeftCount(int count){
    this.leftCount = count;
  }

  public int getLeftCount(){
    return this.leftCount;
  }

  /**
   * Example order: confidence 0.8 comes before 0.6. At equal confidence, count 5 comes before 3,
   * then length 2 before length 3. Rules tied on all three return 0 even when their items differ.
   */
  public int compareTo(Object o) {
    Rule rule = null;
    if(o instanceof Rule){
      rule=(Rule)o;
    }else{
      throw new RuntimeException(I18N.getString("com.mellavex.analysis.mining.rule.rule.exp2","类型不一致, 无法进行比较."));
    }

    //在此比较顺序的区别: getConfidence() - getCount() - getLength()
    //默认规则的置信度最大的放在前面, 然后是count值最大的放在前面, 然后是长度最小的放在前面
    if(this.getConfidence()>rule.getConfidence()){
      return -1;
    }else if(this.getConfidence()<rule.getConfidence()){
      return 1;
    }

    if(this.getCount()>rule.getCount()){
      return -1;
    }else if(this.getCount()<rule.getCount()){
      return 1;
    }

    if(this.getLength()<rule.getLength()){
      return -1;
    }else if(this.getLength()>rule.getLength()){
      return 1;
    }

    return 0;
  }


  public String toString(){
    StringBuffer sb = new StringBuffer(60);
    sb.append("Rule(");
    // Left items are listed comma-separated in the set's iteration order, and null items print as
    // null.
    Object[] temp = left.toArray(new Object[0]);
    for(int i=0; i<temp.length; i++){
      if(temp[i]==null)
        sb.append("null");
      else
        sb.append(temp[i].toString());
      if(i!=temp.length-1){
        sb.append(",");
      }
    }
    sb.append(" =>> ");
    if(right==null){
      sb.append("null");
    }else{
      sb.append(right.toString());
    }
    sb.append("; support=");
    sb.append(StrFunc.double2str(this.getSupport()*100,1,1,false));
    sb.append("%; confidence=");
    sb.append(StrFunc.double2str(this.getConfidence()*100,1,1,false));
    sb.append("%)");

    return sb.toString();
  }

  /**
   * Equal means the same length, an equal or both-null right side, and equal left sets. count and
   * leftCount are ignored.
   */
  public boolean equals(Object o){
    if(o instanceof Rule){
      Rule rule=(Rule)o;
      if(rule.length!=this.length)
        return false;

      else if(this.right!=null && rule.right==null)
        return false;
      else if(this.right==null && rule.right!=null)
        return false;
      else if(right!=null && !right.equals(rule.right)){
      	return false;
      }
      
      return this.left.equals(rule.getLeft());
    }
    return false;
  }

}
