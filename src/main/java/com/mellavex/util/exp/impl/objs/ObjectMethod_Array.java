package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.array.VarArrayListImpl;
import com.mellavex.util.exp.util.ExpVarObject;

import java.lang.reflect.Array;
import java.util.HashSet;

/**
 * @exppackage S.Array
 * @expgroup Array 集合
 * @exprgm 数组[数组].对象方法
 * 
 */
public final class ObjectMethod_Array {

  /**
   * 取同一行的列值,组成一个新的数组
   * 
   * @expparams number 同行上的下标
   * @expresult 数组
   * @explanguage zh_CN 取同一行的列值,组成一个新的数组
   */
  public static final ExpVarArray _exp_getcol(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return null;
    }
    // The column index argument is truncated to int. An empty or null receiver gives null.
    return src.getCol(h, (int) node.getNode(0).evaluateInt(h)); // 可能有参数
  }

  /**
   * 求数组的去重
   * 
   * @expparams 返回
   * @expresult 数组
   * @explanguage zh_CN 求数组的去重
   */
  public static final ExpVarArray _exp_distinct(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }
    final int sz = src.size();

    // Duplicates are compared by the toObject value through equals/hashCode, and the first
    // occurrence is kept. Example: [1,2,1,null,null] gives [1,2,null]. An empty receiver comes
    // back as the same object, not as a copy.
    HashSet map = new HashSet((sz / 2) + 2); // 用map去唯一
    VarArrayListImpl r = new VarArrayListImpl((sz / 2) + 2); // 用于返回结果值的数组

    for (int i = 0; i < sz; i++) {
      ExpVar item = src.getItem(i);
      Object itemvalue = item == null ? null : item.toObject(h);
      if (map.add(itemvalue)) {
        r.addItem(item); // 只要第一次出现的,丢弃后面出现的重复项目
      }
    }

    return r;
  }

  /**
   * 将数组按照数字分割成二位数组
   * 
   * @expparams 参数
   * @expresult 数组
   * @explanguage zh_CN 将数组按照数字分割成二位数组
   */
  public static final ExpVarArray _exp_split(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }

    final int len = (int) node.getNode(0).evaluateInt(h); // 取出分割后的数组长度,
    final int sz = src.size();
    // Each sub-array holds len items. Example: 6 items with len 2 give three sub-arrays of 2.
    VarArrayListImpl r = new VarArrayListImpl((sz / len) + 2); // 用于返回结果值的数组，准备n/len长度
    VarArrayListImpl subr;
    for (int i = 0; i < sz;) {
      subr = new VarArrayListImpl(len); // 准备长度len的子数组
      for (int j = 0; j < len && i + j < sz; j++) {
        subr.addItem(src.getItem(i + j)); // 往子数组中添加len个元素
      }
      i += len;
      r.addItem(ExpVarObject.createVarObject(subr)); // 添加到结果数组中
    }
    return r;
  }

  /**
   * 取数组中某一项的序号
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 取数组中某一项的序号
   */
  public static final int _exp_rank(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    Object item = node.getNode(0).evaluateObject(h);
    // With no second argument the order is descending, and with no third argument equal values do
    // not collapse.
    boolean asc = node.getNodeCount() >= 2 ? node.getNode(1).evaluateBoolean(h)
        : false; // true:升序
    long sortw = node.getNodeCount() >= 3 ? node.getNode(2).evaluateInt(h) : 0;
    return getRank(o, item, asc, sortw, h);
  }

  /**
   * 取元素的名次。
   * @param o 数组对象
   * @param item 元素
   * @param asc 是否升序
   * @param h 计算辅助
   * @return 名次序号,基于1始
   */
  public static final int getRank(Object o, Object item, boolean asc,
      ExpEvaluateHelper h) {
    return getRank(o, item, asc, 0, h);
  }
  
  /**
   * 取元素的名次。
   * @param o 数组对象
   * @param item 元素
   * @param asc 是否升序
   * @param sortw 排名相同的是否有同样的序号 0:没有 , 1:有
   * @param h 计算辅助
   * @return 名次序号,基于1始
   */
  public static final int getRank(Object o, Object item, boolean asc,
      long sortw, ExpEvaluateHelper h) {
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return 0;
    }
    // Rank is 1 plus the count of elements strictly greater (descending) or strictly smaller
    // (ascending) than item, so equal values share a rank. The item does not need to be in the
    // array. Example: descending [5,3,5,1] with item 3 gives 3.
    int r = 1;
    Object cur = null; //当前元素值
    Object pre = null; //上一个元素值
    for (int i=0; i<src.size(); i++) {
      ExpVar v = src.getItem(i);
      cur = v!=null ? v.toObject(h) : null;
      int comp = ExpUtil.compareObject(cur, item);
      // With sortw 1, an element counts only when it differs from the element just before it, so
      // adjacent equal values count once. Example: descending [5,5,3] with item 3 gives 2 instead
      // of 3.
      if(sortw==1){//有 表示相同的序号
        if(pre==null || ExpUtil.compareObject(cur, pre)!=0){//排名第一,或与上一个不相同
          if(!asc){//降序
            if(comp > 0) r++;
          }else{
            if(comp < 0) r++;
          }
          pre = cur;
        }
        else{
          pre = cur;
        }
      }
      else{
        if(!asc){//降序
          if(comp > 0) r++;
        }else{
          if(comp < 0) r++;
        }
      }
    }
    return r;
  }


  /**
   * 将一维数组转为二维数组
   * 
   * @expparams 参数
   * @expresult 数组
   * @explanguage zh_CN 将一维数组转为二维数组
   */
  public static final ExpVarArray _exp_matrix(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    ExpVarArray src = _checkArray(o); // 这里是一维数组
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }
    // Only the first element is checked. If it is not an array, the receiver is returned
    // unchanged.
    Object obj = src.getItem(0).toObject(h);
    // 如果元素不是数组，原样返回
    if (obj == null
        || (!(obj instanceof ExpVarArray) && !obj.getClass().isArray())) {
      return src;
    }
    Object arrObj = src.toObjectArray(h);
    // Transposes the array. The result's row count is the length of the first element. Example:
    // [[1,2,3],[4,5,6]] gives [[1,4],[2,5],[3,6]].
    Object[][] resObject = new Object[Array.getLength(Array.get(arrObj, 0))][src
        .size()];
    for (int i = 0, ilen = resObject.length; i < ilen; i++) {
      for (int j = 0, jlen = src.size(); j < jlen; j++) {
        resObject[i][j] = Array.get(Array.get(arrObj, j), i);
      }
    }
    return _checkArray(resObject); // 转化为二维数组
  }

  /**
   * 排序后，返回排序后的数组
   * @param node 函数 
   * @expparams ?boolean 
   * @typetrans zh_CN true:升序  <br>
   * false<br>
   * @expresult 数组
   * @explanguage zh_CN 按给定的顺序排序
   */
  public static final ExpVarArray _exp_sort(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
	// When the function index is 84, the arguments start one position later. The same shift
	// applies in mid, get, select and join with their own index values.
	int pi = node.getFunc().getIndex()==84?1:0;
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }
    // With no argument the sort is descending.
    boolean asc = node.getNodeCount() >= 1+pi ? node.getNode(0+pi).evaluateBoolean(h) : false;// true:升序,默认false
    return src.sort(h, asc);
  }

  /**
   * 按逆序反转
   * 
   * @expparams
   * @expresult 数组
   * @explanguage zh_CN 按逆序反转
   */
  public static final ExpVarArray _exp_reverse(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).reverse();
  }

  /**
   * 截取数组部分元素，新产生数组第一个元素为原数组第m个元素
   * 
   * @expparams number
   * @expparams ?number
   * @expresult 数组
   * @explanguage zh_CN 截取数组部分元素
   */
  public static final ExpVarArray _exp_mid(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    int pi = node.getFunc().getIndex()==10?1:0;
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }
    final int sz = src.size();
    // The start is zero-based. A start past the last item gives null.
    int i = (int) node.getNode(0+pi).evaluateInt(h);
    if (i > sz - 1) {
      return null;
    }
    int j;
    if (node.getNodeCount() == 1+pi) { // 只有一个参数的情况
      j = sz;
    }
    else { //有两个参数的情况
      // The second argument is a count, and the end is clipped to the size. Example: size 5,
      // mid(3,10) gives items 3 and 4. A count of zero or less gives null.
      j = (int) (i + node.getNode(1+pi).evaluateInt(h));
      if (j <= i) {
        return null;
      }
      if (j > sz) {
        j = sz;
      }
    }
    // A range that covers every item returns the receiver itself rather than a copy.
    if (i == 0 && j >= sz) {
      return src;
    }
    VarArrayListImpl r = new VarArrayListImpl(j - i); // 不修改原数组，用于返回结果值的数组
    for (; i < j; i++) {
      r.addItem(src.getItem(i));
    }
    return r;
  }

  /**
   * 查找匹配值第一次出现位置的下标，未找到返回-1
   * 
   * @expparams object
   * @expresult 数字
   * @explanguage zh_CN 查找匹配值第一次出现位置的下标，未找到返回-1
   * @expeg 
   *        [exp]arr_indexof==arr.indexof(2)</br>
   *        [exp]arr_indexof
   *        </br>
   *        [IMG]indexof.jpg[/IMG]</br>
   *        
   */
  public static final int _exp_search(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    // search ignores case, while find and indexof match case.
    return __exp_indexof(o,node,h,true);
  }
  
  private static int __exp_indexof(Object o, ExpressionNode node,
      ExpEvaluateHelper h,boolean ignoreCase) {
    ExpVarArray src = _checkArray(o);
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return -1;
    }
    // The argument is taken as its primitive value before the lookup.
    Object value = node.getNode(0).evaluateObject_primiteValue(h); //按原始类型取参数值
    return VarArrayListImpl.array_indexof(src, value, h , ignoreCase);
  }
  /**
   * 查找匹配值第一次出现位置的下标，未找到返回-1
   * 
   * @expparams object
   * @expresult 数字
   * @explanguage zh_CN 查找匹配值第一次出现位置的下标，未找到返回-1
   * @expeg 
   *        [exp]arr_indexof=arr.find(2)</br>
   *        [exp]arr_indexof
   *        </br>
   *        [IMG]indexof.jpg[/IMG]
   */
  public static final int _exp_find(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return __exp_indexof(o,node,h,false);
  }
  /**
   * 查找匹配值第一次出现位置的下标，未找到返回-1
   * 
   * @expparams object
   * @expresult 数字
   * @explanguage zh_CN 查找匹配值第一次出现位置的下标，未找到返回-1
   * @expeg 
   *        [exp]arr_indexof=arr.indexof(2)</br>
   *        [exp]arr_indexof
   *        </br>
   *        [IMG]indexof.jpg[/IMG]</br>
   */
  public static final int _exp_indexof(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return __exp_indexof(o,node,h,false);
  }
  
  /**
   * 根据条件表达式求数组中满足条件的第一个值
   * 
   * @expparams boolean
   * @expresult 对象
   * @explanguage zh_CN 根据条件表达式求数组中满足条件的第一个值
   */
  public static final Object _exp_get(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    int pi = node.getFunc().getIndex()==97?1:0;
    ExpVarArray src = _checkArray(o);
    // Having no argument is checked before the empty-array check, so it gives null even for a null
    // receiver.
    if (node.getNodeCount() == 0+pi) { // 没有参数，返回null
      return null;
    }
    ExpressionNode filter = node.getNode(0+pi); // 第一个参数用于过滤
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return null;
    }
    // A numeric first argument is an index, and negative values count from the end. Example: -1
    // with 4 items reads item 3.
    if (filter.isReturnDigit()) { // 第一个参数为数字
      int i = (int) filter.evaluateInt(h);
      ExpVar v = src.getItem(i < 0 ? src.size() + i : i);
      return v==null?null:v.toObject(h);
    }
    // The filter is evaluated through a wrapper helper that holds the current item. The first
    // match wins.
    ExpEvaluateHelperWraper_ArSel arselh = new ExpEvaluateHelperWraper_ArSel(h);
    for (int i = 0; i < src.size(); i++) {
      ExpVar v = src.getItem(i);
      arselh.setCurrentItem(v);
      if (filter.evaluateBoolean(arselh)) {
        return v==null?null:v.toObject(h);
      }
    }
    return null;
  }

  /**
   * 筛选出满足条件的数组元素
   * 
   * @expparams boolean
   * @expparams ?object
   * @expresult 数组
   * @explanguage zh_CN 筛选出满足条件的数组元素
   * @expeg 
   *        [exp]arr_select</br>
   *        [exp]=arr.select(i,1)</br>
   *        [exp]arr_select</br>
   *        [IMG]select.jpg[/IMG]
   *        
   */
  public static final ExpVarArray _exp_select(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    int pi = node.getFunc().getIndex()==83?1:0;
    ExpVarArray src = _checkArray(o);
    // With no argument the receiver is returned unchanged, even when it is null.
    if (node.getNodeCount() == 0+pi) { // 没有参数，直接返回原数组
      return src;
    }
    ExpressionNode filter = node.getNode(0+pi); // 第一个参数用于过滤
    ExpressionNode itemproc = node.getNodeCount()>1+pi?node.getNode(1+pi):null; // 第二个参数用于处理元素
    if (src == null || src.size() == 0) { // 参数为空,或参数是一空数组
      return src;
    }
    ExpEvaluateHelperWraper_ArSel arselh = new ExpEvaluateHelperWraper_ArSel(h);
    VarArrayListImpl r = new VarArrayListImpl(src.size() * 3 / 4); // 只检索出满足条件的变量元素
    for (int i = 0; i < src.size(); i++) {
      ExpVar cur = src.getItem(i);
      arselh.setCurrentItem(cur);
      if (filter.evaluateBoolean(arselh)) {
        // When a second argument is given, each kept element is replaced by that expression's
        // value for the element.
        r.addItem(itemproc==null?cur:new ExpVarObject(null, itemproc.getReturnType(), itemproc.evaluateObject(arselh))); // 只有满足条件的变量元素才添加到返回数组中
      }
    }
    return r;
  }

  /**
   * 按给定的字符串将数组的元素连接成字符串
   * 
   * @expparams string
   * @expparams ?boolean
   * @expresult 字符串
   * @explanguage zh_CN 按给定的字符串将数组的元素连接成字符串
   */
  public static final String _exp_join(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    int pi = node.getFunc().getIndex()==98?1:0;
    ExpVarArray ar = _checkArray(o);
    if (ar == null || ar.size() == 0) {
      return null;
    }
    // A null separator is treated as empty.
    String sep = node.getNode(0+pi).evaluateString(h); // 分隔符，在每个元素之后
    if (sep == null) {
      sep = "";
    }
    boolean acceptNull = node.getNodeCount() >= 2+pi ? node.getNode(1+pi).evaluateBoolean(h)
        : false; // true:表示接收空字符串和NULL

    // The capacity estimates about 20 characters per item plus the separator.
    StringBuffer r = new StringBuffer((sep.length() + 20) * ar.size()); // 自己构造比较节约内存
    for (int i = 0; i < ar.size(); i++) {
      ExpVar aritem = ar.getItem(i);
      String s = aritem!=null?aritem.toStr(h):null;// toStr已经处理了null
      // Null and empty items are skipped together with their separator unless acceptNull is true.
      // Example: ["a","","b"] with "," gives "a,b", or "a,,b" when acceptNull is true.
      if (s == null || s.length() == 0 || s == "NULL" || s == "null") {
        if (acceptNull) {
          r.append("");
          r.append(sep); // 添加分隔符
        }
        else{
          continue; // 不接受空字符串和NULL,遇到空值项目,不记入结果,分隔符也不加
        }
      }
      else{
        r.append(s); // 将每个元素的字符串添加到 r 中
        r.append(sep); // 添加分隔符
      }
      
    }
    if (r.length() > 0) {
      // Every kept item appends a separator after itself, so a non-empty buffer always ends with
      // one. If every item is skipped, the result is "".
      r.delete(r.length() - sep.length(), r.length()); // 删除最后多余的分隔符
    }
    return r.toString();
  }

  /**
   * 求数组的和
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 求数组的和
   * @expeg 
   *        [exp]arr_sum==arr.sum()</br>
   *        [exp]arr_sum
   *        </br>
   *        [IMG]sum.jpg[/IMG]
   */
  public static final double _exp_sum(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateSum(h);
  }

  /**
   * 求数组的平均值
   * 
   * @expparams object
   * @expresult 数字
   * @explanguage zh_CN 求数组的平均值
   */
  public static final double _exp_avg(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateAvg(h);
  }

  /**
   * 求数组的平均值
   * 
   * @expparams object
   * @expresult 数字
   * @explanguage zh_CN 求数组的平均值
   * @expeg 
   *        [exp]arr_avg==arr.avg()</br>
   *        [exp]arr_avg
   *        </br>
   *        [IMG]avg.jpg[/IMG]
   */
  public static final double _exp_ave(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateAvg(h);
  }

  /**
   * 求数组元素个数
   * 
   * @expparams ?boolean
   * @expresult 数字
   * @explanguage zh_CN 求数组元素个数，排除掉空值
   */
  public static final int _exp_count(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateCnt(h,
        node.getNodeCount() > 0 ? node.getNode(0).evaluateBoolean(h) : false);
  }

  /**
   * 取数组中数字最小值
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 取数组中数字最小值
   * @expeg 
   *        [exp]arr_min==arr.min()</br>
   *        [exp]arr_min
   *        </br>
   *        [IMG]min.jpg[/IMG]
   */
  public static final Object _exp_min(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateMin(h);
  }

  /**
   * 取数组中数字最大值
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 取数组中数字最大值
   * @expeg 
   *        [exp]arr_max==arr.max()</br>
   *        [exp]arr_max
   *        </br>
   *        [IMG]max.jpg[/IMG]
   */
  public static final Object _exp_max(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).evaluateMax(h);
  }

  /**
   * 取数组长度
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 取数组长度
   */
  public static final int _exp_getlength(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).size();
  }

  /**
   * 取数组长度
   * 
   * @expparams 参数
   * @expresult 数字
   * @explanguage zh_CN 取数组长度
   * @expeg 
   *        [exp]arr_count==arr.count()</br>
   *        [exp]arr_count
   *        </br>
   *        [IMG]count.jpg[/IMG]
   */
  public static final int _exp_getsize(Object o, ExpressionNode node,
      ExpEvaluateHelper h) {
    return _checkArray(o).size();
  }

  private static ExpVarArray _checkArray(Object o) {
    return ExpUtil.makeArray(o);
  }
}
