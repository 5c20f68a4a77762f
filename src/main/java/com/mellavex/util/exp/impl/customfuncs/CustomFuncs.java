/*
 * Keeps a registry of user-defined functions and variables. Each one is held twice: in an ordered
 * map under its upper-cased name for lookup, and in a list that keeps insertion order for export.
 * Expression compilation resolves names through getFuncInfo and getExpVar, and evaluation reads a
 * variable's value from its default value expression text. export2Str and importFromStr convert
 * the registry to and from a CRLF-separated text of tagged blocks, and clone uses that round trip.
 * Imported entries reach only the lists, so compile must run before they can be found by name.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.OrderedMap;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomFuncs implements ExpCompilerHelper, ExpEvaluateHelper, Cloneable, Serializable {

  /**
   * Upper-cased name to function; lookups go through this map, so an imported function is
   * invisible here until compile registers it.
   */
  private OrderedMap funcs;

  /**
   * Functions in insertion order; export walks this list, and name checks fall back to it for
   * entries not yet in the map.
   */
  private ArrayList funcList;

  /**
   * Upper-cased name to variable, filled the same way as funcs.
   */
  private OrderedMap vars;

  /**
   * Variables in insertion order, written by export and appended to by import.
   */
  private List varList;

  /**
   * Helper used when compiling added entries; when null, this registry serves as its own helper.
   */
  private ExpCompilerHelper helper;

  /**
   * Transient, so after deserialization it is null and add methods pass null as the compiler.
   */
  private transient ExpressionCompiler compiler;

  /**
   * Creates fresh empty containers; clone relies on this so the copy does not share containers
   * with the original after the shallow super.clone.
   */
  protected void init() {
    funcs = new OrderedMap();
    funcList = new ArrayList();
    vars = new OrderedMap();
    varList = new ArrayList();
  }

  public CustomFuncs(ExpCompilerHelper h) {
    this(h, null);
  }

  public CustomFuncs(ExpCompilerHelper h, ExpressionCompiler c) {
    this.helper = h;
    this.compiler = c;
    init();
  }

  /**
   * Compiles every listed function and variable and registers each in its map. Failures are
   * collected and thrown together as one RuntimeException after all entries have been tried, so
   * one bad entry does not stop the rest from being registered.
   */
  public synchronized void compile(ExpCompilerHelper h, ExpressionCompiler c) {
    if (funcList.size() == 0 && varList.size() == 0) {
      return;
    }
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < funcList.size(); i++) {
      CustomFunc f = (CustomFunc) funcList.get(i);
      try {
        f.compile(h, c);
        // Registering under the upper-cased name makes lookups case-insensitive, e.g. "myFn" and
        // "MYFN" reach the same entry.
        funcs.put(f.getName().toUpperCase(), f);
      } catch (Exception ex) {
        result.append(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncs.exp1", "函数：{0}编译失败：{1}", f, ex.getMessage()));
      }
    }
    for (int i = 0; i < varList.size(); i++) {
      CustomVarFromExp v = (CustomVarFromExp) varList.get(i);
      try {
        v.compile(h, c);
        vars.put(v.getName().toUpperCase(), v);
      } catch (Exception ex) {
        result.append(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncs.exp2", "变量：{0}编译失败：{1}", v, ex.getMessage()));
      }
    }
    if (result.length() > 0) {
      throw new RuntimeException(result.toString());
    }
  }

  public final ExpCompilerHelper getExpCompilerHelper() {
    return this.helper;
  }

  public final void setExpCompilerHelper(ExpCompilerHelper helper) {
    this.helper = helper;
  }

  /**
   * 增加自定义的函数
   *
   * @param def
   * @param body
   * @param group
   * @param discription
   */
  public CustomFuncFromExp addFunc(String def, String body, String group, String discription) {
    // Falls back to this registry as the compiler helper, so a new body can refer to functions and
    // variables already held here.
    return addFunc(def, body, group, discription, this.helper == null ? this : this.helper, this.compiler);
  }

  /**
   * 增加自定义的函数
   *
   * @param def
   * @param body
   * @param group
   * @param discription
   * @param h
   * @param c
   * @return CustomFuncFromExp
   */
  public CustomFuncFromExp addFunc(String def, String body, String group, String discription, ExpCompilerHelper h, ExpressionCompiler c) {
    // The function is compiled before the lock is taken, so a compile exception leaves both
    // containers unchanged.
    CustomFuncFromExp cf = createCustomFunc(def, body, group, discription);
    cf.compile(h, c);
    synchronized (this) {
      // The duplicate check ignores case, so adding "Calc" when "CALC" exists is rejected.
      if (isIncludeFunc(cf.getName())) {
        throw new RuntimeException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncs.exp3", "存在相同函数名的自定义函数"));
      }
      funcs.put(cf.getName().toUpperCase(), cf);
      funcList.add(cf);

    }
    return cf;
  }

  /**
   * Checks the map first, then scans the list, because imported but uncompiled functions exist
   * only in the list.
   */
  private boolean isIncludeFunc(String funcname) {
    if (funcs.containsKey(funcname.toUpperCase())) {
      return true;
    }
    for (int i = 0; i < funcList.size(); i++) {
      CustomFuncFromExp cf = (CustomFuncFromExp) funcList.get(i);
      if (funcname.equalsIgnoreCase(cf.getName())) {
        return true;
      }

    }
    return false;
  }

  protected CustomFuncFromExp createCustomFunc(String def, String body, String group,
      String discription) {
    // Protected factory, also used by loadFuncFromStr, so a subclass can supply its own function
    // type for both adding and importing.
    return new CustomFuncFromExp(def, body, group, discription);
  }

  public void addVar(String name, char type, String defValueExp, ArrayList valueExpEnums, String group, String discription) {
    // No duplicate check: a second variable with the same name replaces the map entry, but both
    // stay in the list and both are exported.
    CustomVarFromExp var = new CustomVarFromExp(name, type, defValueExp, valueExpEnums, group, discription);
    var.compile(this.helper == null ? this : this.helper, this.compiler);
    synchronized (this) {
      vars.put(var.getName().toUpperCase(), var);
      varList.add(var);
    }
  }

  /**
   * Registers an already built variable without compiling it.
   */
  public void addVar(CustomVarFromExp var) {
    synchronized (this) {
      vars.put(var.getName().toUpperCase(), var);
      varList.add(var);
    }
  }

  /**
   * Replaces a function in place while keeping its list position, or appends it when the old name
   * is not found. f is not compiled here. Renaming onto a name held by another function is
   * rejected.
   */
  public synchronized void modifyFunc(String oldfuncname, CustomFuncFromExp f) {
    if (!oldfuncname.equalsIgnoreCase(f.getName()) && isIncludeFunc(f.getName())) {
      throw new RuntimeException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncs.exp3", "存在相同函数名的自定义函数"));
    }
    Object obj = getFunc(oldfuncname);
    int idx = -1;
    if (obj == null) {
      for (int i = 0; i < funcList.size(); i++) {
        CustomFuncFromExp o = (CustomFuncFromExp) funcList.get(i);
        if (oldfuncname.equalsIgnoreCase(o.getName())) {
          idx = i;
          break;
        }
      }
    } else {
      // When the old function is in the map, its list slot is found by object rather than by name.
      idx = funcList.indexOf(obj);
    }
    if (idx > -1) {
      funcList.remove(idx);
      funcList.add(idx, f);
    } else {
      funcList.add(f);
    }
    funcs.put(f.getName().toUpperCase(), f);
    if (!oldfuncname.equalsIgnoreCase(f.getName())) {
      // By now the old list slot already holds f, so this call drops the stale map key under the
      // old name.
      removeFunc(oldfuncname);
    }
  }

  /**
   * Removes from the map when present, otherwise from the list by case-insensitive name. The list
   * scan stops at the first match.
   */
  public synchronized void removeFunc(String funcname) {
    if (funcname == null) {
      return;
    }

    Object obj = funcs.remove(funcname.toUpperCase());
    if (obj == null) {
      for (int i = 0; i < funcList.size(); i++) {
        CustomFuncFromExp o = (CustomFuncFromExp) funcList.get(i);
        if (funcname.equalsIgnoreCase(o.getName())) {
          funcList.remove(i);
          break;
        }
      }
    } else {
      funcList.remove(obj);
    }
  }

  public synchronized CustomFunc getFunc(String funcName) {
    if (funcName == null) {
      return null;
    }

    return (CustomFunc) funcs.get(funcName.toUpperCase());
  }

  /**
   * Returns a copy so callers can iterate without holding this lock.
   */
  public synchronized List getFuncs() {
    ArrayList r = new ArrayList(funcList);
    return r;
  }

  /**
   * Like removeFunc; when the map held an entry, the list entry removed is that same object.
   */
  public synchronized void removeVar(String varname) {
    Object obj = vars.remove(varname.toUpperCase());
    if (obj == null) {
      for (int i = 0; i < varList.size(); i++) {
        CustomVarFromExp o = (CustomVarFromExp) varList.get(i);
        if (varname.equalsIgnoreCase(o.getName())) {
          varList.remove(i);
          break;
        }
      }
    } else {
      varList.remove(obj);
    }
  }

  public synchronized CustomVarFromExp getVar(String varname) {
    if (varname == null) {
      return null;
    }

    return (CustomVarFromExp) vars.get(varname.toUpperCase());
  }

  /**
   * Counts only map entries, so imported variables that are not yet compiled are not included.
   */
  public synchronized int getVarCount() {
    return vars.size();
  }

  public synchronized List getVars() {
    return new ArrayList(varList);
  }

  /**
   * Compiler-side lookup; resolves names case-insensitively through getFunc.
   */
  public ExpFuncOp getFuncInfo(String funcName) {
    return getFunc(funcName);
  }

  public ExpVar getExpVar(String var) throws ExpException {
    return getVar(var);
  }

  /**
   * Copies by exporting this registry to text and importing it into fresh containers. The copy's
   * entries sit only in its lists until compile runs on it. The helper and compiler references are
   * carried over by super.clone.
   */
  public synchronized Object clone() {
    CustomFuncs func = this;
    try {
      func = (CustomFuncs) super.clone();
      func.init();
      func.importFromStr(export2Str(), true);
    } catch (CloneNotSupportedException e) {
    }
    return func;
  }

  /**
   * 判断表达式是否包含自定义的变量或函数。
   *
   * @param exp
   * @return
   */
  public final static boolean hasVarOrCustomFunc(Expression exp) {
    // A null expression counts as having neither.
    if (exp == null) {
      return false;
    }

    return hasVarOrCustomFunc(exp.getRootNode());
  }

  /**
   * Depth-first walk that stops at the first node calling a CustomFunc, or at a data node whose
   * variable reports implementation type 8.
   */
  public final static boolean hasVarOrCustomFunc(ExpressionNode nd) {
    if (nd.isFunc()) {
      if (nd.getFunc() instanceof CustomFunc)
        return true;
    }
    if (nd.isData()) {
      if (nd.getVar().getImplType() == 8)
        return true;
    }

    for (int i = 0; i < nd.getNodeCount(); i++) {
      if (hasVarOrCustomFunc(nd.getNode(i)))
        return true;
    }
    return false;
  }

  /**
   * Writes the functions block, then the variables block, and strips the final CRLF. An empty
   * registry gives an empty string.
   */
  public synchronized String export2Str() {
    StringBuffer sb = new StringBuffer();
    funs2Str(sb);
    vars2Str(sb);
    String str = sb.toString();
    return StrFunc.ensureNotEndWith(str, "\r\n");
  }

  /**
   * Wraps each function's own export2str text in a funcs block; nothing is written when the list
   * is empty.
   */
  private void funs2Str(StringBuffer sb) {
    if (funcList.size() == 0) {
      return;
    }
    sb.append("<funcs>\r\n");
    StringMap ppt = new StringMap("\r\n", "=");
    for (int i = 0; i < funcList.size(); i++) {
      ppt.clear();
      CustomFuncFromExp f = (CustomFuncFromExp) funcList.get(i);
      sb.append(f.export2str());
    }
    sb.append("</funcs>\r\n");
  }

  /**
   * Writes each variable as key=value lines between var tags. Values pass through
   * StrFunc.str2Text, and createVar reverses this with text2Str. Optional flags are written only
   * when non-empty, while itemroots, itemfilter and itemsort are always written and blank when
   * absent.
   */
  private void vars2Str(StringBuffer sb) {
    if (varList.size() == 0) {
      return;
    }
    sb.append("<vars>\r\n");
    StringMap ppt = new StringMap();
    for (int i = 0; i < varList.size(); i++) {
      ppt.clear();
      CustomVarFromExp var = (CustomVarFromExp) varList.get(i);
      ppt.setValue("name", StrFunc.str2Text(var.getName()));
      ppt.setValue("type", StrFunc.str2Text(String.valueOf(var.getType())));
      ppt.setValue("defValueExp", StrFunc.str2Text(var.getDefaultValueExp()));
      ppt.setValue("valueExpEnums", StrFunc.str2Text(expEnum2Str(var)));
      ppt.setValue("group", StrFunc.str2Text(var.getGroup()));
      ppt.setValue("description", StrFunc.str2Text(var.getDiscription()));
      ppt.setValue("showType", StrFunc.str2Text(var.getProperty("showType")));

      //正则表达式
      String regex = StrFunc.str2Text(var.getProperty("regex"));
      if (!StrFunc.isNull(regex)) {
        ppt.setValue("regex", regex);
      }
      //维度代码字段
      String dimCodeName = StrFunc.str2Text(var.getProperty("dimCodeName"));
      if (!StrFunc.isNull(dimCodeName)) {
        ppt.setValue("dimCodeName", dimCodeName);
      }

      //元素多选
      String dimMultiCheck = StrFunc.str2Text(var.getProperty("dimMultiCheck"));
      if (!StrFunc.isNull(dimMultiCheck)) {
        ppt.setValue("dimMultiCheck", dimMultiCheck);
      }

      //维度级次前缀
      String dimLevelPrefixCheck = StrFunc.str2Text(var.getProperty("dimLevelPrefixCheck"));
      if (!StrFunc.isNull(dimLevelPrefixCheck)) {
        ppt.setValue("dimLevelPrefixCheck", dimLevelPrefixCheck);
      }

      //编辑下拉列表
      String editComboboxCheck = StrFunc.str2Text(var.getProperty("editComboboxCheck"));
      if (!StrFunc.isNull(editComboboxCheck)) {
        ppt.setValue("editComboboxCheck", editComboboxCheck);
      }

      //当前日期
      String todayCheck = StrFunc.str2Text(var.getProperty("todayCheck"));
      if (!StrFunc.isNull(todayCheck)) {
        ppt.setValue("todayCheck", todayCheck);
      }
      // Written without str2Text, matching createVar, which reads it back without text2Str.
      String displayStyle = var.getProperty("dimDisplayStyle");
      if (!StrFunc.isNull(displayStyle)) {
        ppt.setValue("dimDisplayStyle", displayStyle);
      }

	  String itemroots = StrFunc.null2blank(var.getProperty("itemroots"));
	  ppt.setValue("itemroots", StrFunc.str2Text(itemroots));
	  
	  String itemfilter = StrFunc.null2blank(var.getProperty("itemfilter"));
	  ppt.setValue("itemfilter", StrFunc.str2Text(itemfilter));
	  
	  String itemsort = StrFunc.null2blank(var.getProperty("itemsort"));
	  ppt.setValue("itemsort", StrFunc.str2Text(itemsort));
	  
      sb.append("<var>\r\n");
      sb.append(ppt.toString()+"\r\n");
      sb.append("</var>\r\n");
    }
    sb.append("</vars>\r\n");
  }

  /**
   * Joins possible value expressions with ";" and skips null entries. For [a, b, c] the result is
   * "a;b;c". For [a, b, null] it is "a;b;", and that trailing empty part is dropped by
   * String.split on import.
   */
  private String expEnum2Str(CustomVarFromExp var) {
    StringBuffer sb = new StringBuffer();
    int count = var.getPossibleValueCount();
    String exp;
    //多个值用；相连
    for (int i = 0; i < count; i++) {
      exp = var.getPossibleValueExp2(i);
      if (exp != null) {
        sb.append(exp);
        if (i < count - 1) {
          sb.append(";");
        }
      }
    }
    return sb.toString();
  }

  /**
   * Not synchronized itself; importFromStr calls it while holding the lock.
   */
  protected void clear() {
    funcs.clear();
    vars.clear();
    funcList.clear();
    varList.clear();
  }

  /**
   * Splits the text on CRLF and scans for block start tags. Each block reader returns the index of
   * its closing tag, and the loop's increment moves past it. With clear false, entries are
   * appended to the existing ones. Imported entries go into the lists only, so call compile to
   * make them findable by name.
   */
  public synchronized void importFromStr(String str, boolean clear, ExpEvaluateHelper h) {
    if (clear) {
      clear();
    }
    if (str == null || str.length() == 0) {
      return;
    }
    String[] arr = str.split("\r\n");
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      String tag = arr[i];
      if ("<funcs>".equalsIgnoreCase(tag)) {
        i = importFuns(i + 1, arr, funcList);
      }
      if ("<vars>".equalsIgnoreCase(tag)) {
        i = importVars(i + 1, arr, varList, h);
      }
    }
  }

  public synchronized void importFromStr(String str, boolean clear) { 
    importFromStr(str, clear, null);
  }

  /**
   * Returns the index of the closing vars tag, or the array length if that tag is missing.
   */
  private int importVars(int i, String[] arr, List list, ExpEvaluateHelper h) {
    int len = arr.length;
    for (; i < len; i++) {
      String tag = arr[i];
      if ("<var>".equalsIgnoreCase(tag)) {
        i = readVar(i + 1, arr, list, h);
      }
      if ("</vars>".equalsIgnoreCase(tag)) {
        break;
      }
    }
    return i;
  }

  /**
   * Gathers lines up to the closing var tag and rejoins them with CRLF for parsing. If the tag is
   * missing, it consumes the rest of the text.
   */
  private int readVar(int i, String[] arr, List list, ExpEvaluateHelper h) {
    int len = arr.length;
    StringBuffer sb = new StringBuffer();
    for (; i < len; i++) {
      String str = arr[i];
      if ("</var>".equalsIgnoreCase(str)) {
        break;
      }
      if (sb.length() > 0) {
        sb.append("\r\n");
      }
      sb.append(str);
    }
    CustomVarFromExp var = createVar(sb.toString(), h);
    list.add(var);
    return i;
  }

  /**
   * Same scan as importVars, for function blocks.
   */
  private int importFuns(int i, String[] arr, List list) {
    int len = arr.length;
    for (; i < len; i++) {
      String tag = arr[i];
      if ("<func>".equalsIgnoreCase(tag)) {
        i = readFunc(i + 1, arr, list);
      }
      if ("</funcs>".equalsIgnoreCase(tag)) {
        break;
      }
    }
    return i;
  }

  /**
   * Same gathering as readVar; the result is parsed but not compiled.
   */
  private int readFunc(int i, String[] arr, List list) {
    int len = arr.length;
    StringBuffer sb = new StringBuffer();
    for (; i < len; i++) {
      String str = arr[i];
      if ("</func>".equalsIgnoreCase(str)) {
        break;
      }
      if (sb.length() > 0) {
        sb.append("\r\n");
      }
      sb.append(str);
    }
    CustomFuncFromExp cf = loadFuncFromStr(sb.toString());
    list.add(cf);
    return i;
  }

  /**
   * Reads the def, body, group and description keys and builds the function through
   * createCustomFunc.
   */
  protected CustomFuncFromExp loadFuncFromStr(String str) {
    StringMap ppt = new StringMap("\r\n", "=");
    ppt.loadFromString(str);
    String def = StrFunc.text2Str(ppt.getValue("def"));
    String body = StrFunc.text2Str(ppt.getValue("body"));
    String group = StrFunc.text2Str(ppt.getValue("group"));
    String desc = StrFunc.text2Str(ppt.getValue("description"));
    CustomFuncFromExp cf = createCustomFunc(def, body, group, desc);
    return cf;
  }

  /**
   * Rebuilds a variable from the key=value text written by vars2Str. Only the first character of
   * type is used, and a missing type gives 'C'. Keys missing from the text take these defaults:
   * showType "default", the dim and combobox flags "false", and todayCheck "true". Those non-empty
   * defaults mean these properties are always set.
   */
  private CustomVarFromExp createVar(String str, ExpEvaluateHelper h) {
    StringMap ppt = new StringMap("\r\n", "=");
    ppt.loadFromString(str);
    String name = StrFunc.text2Str(ppt.getValue("name"));
    String type = StrFunc.text2Str(ppt.getValue("type"));
    char ch;
    if (type == null || type.length() == 0) {
      ch = 'C';
    } else {
      ch = type.charAt(0);
    }
    String defValueExp = StrFunc.text2Str(ppt.getValue("defValueExp"));
    String expEnums = StrFunc.text2Str(ppt.getValue("valueExpEnums"));
    String group = StrFunc.text2Str(ppt.getValue("group"));
    String desc = StrFunc.text2Str(ppt.getValue("description"));
    String showType = StrFunc.text2Str(ppt.getValue("showType", "default"));
    //正则表达式
    String regex = StrFunc.text2Str(ppt.getValue("regex", ""));
    //维度代码字段
    String dimCodeName = StrFunc.text2Str(ppt.getValue("dimCodeName", ""));
    //元素多选
    String dimMultiCheck = StrFunc.text2Str(ppt.getValue("dimMultiCheck", "false"));

    //级次前缀
    String dimLevelPrefixCheck = StrFunc.text2Str(ppt.getValue("dimLevelPrefixCheck", "false"));
    //编辑下拉列表
    String editComboboxCheck = StrFunc.text2Str(ppt.getValue("editComboboxCheck", "false"));
    //当前日期
    String todayCheck = StrFunc.text2Str(ppt.getValue("todayCheck", "true"));
    String dimStyle = ppt.getValue("dimDisplayStyle");

    String itemroots = StrFunc.text2Str(ppt.getValue("itemroots",""));
    String itemfilter = StrFunc.text2Str(ppt.getValue("itemfilter",""));
    String itemsort = StrFunc.text2Str(ppt.getValue("itemsort",""));
    ArrayList list;
    // A null or empty enumeration string gives a null list; otherwise it is split on ";", e.g.
    // "x;y" gives two value expressions.
    if (StrFunc.isNull(expEnums)) {
      list = null;
    } else {
      list = new ArrayList(10);
      ArrayFunc.array2List(expEnums.split(";"), list);
    }
    CustomVarFromExp var = new CustomVarFromExp(name, ch, defValueExp, list, group, desc);
    var.setProperty("showType", showType);
    if (!StrFunc.isNull(regex)) {
      var.setProperty("regex", regex);
    }
    if (!StrFunc.isNull(dimCodeName)) {
      var.setProperty("dimCodeName", dimCodeName);
    }
    if (!StrFunc.isNull(dimMultiCheck)) {
      var.setProperty("dimMultiCheck", dimMultiCheck);
    }

    if (!StrFunc.isNull(dimLevelPrefixCheck)) {
      var.setProperty("dimLevelPrefixCheck", dimLevelPrefixCheck);
    }

    if (!StrFunc.isNull(editComboboxCheck)) {
      var.setProperty("editComboboxCheck", editComboboxCheck);
    }

    if (!StrFunc.isNull(todayCheck)) {
      var.setProperty("todayCheck", todayCheck);
    }

    if (!StrFunc.isNull(dimStyle)) {
      var.setProperty("dimDisplayStyle", dimStyle);
    }

    if (!StrFunc.isNull(itemroots)) {
      var.setProperty("itemroots", itemroots);
    }
    
    if (!StrFunc.isNull(itemfilter)) {
      var.setProperty("itemfilter", itemfilter);
    }
    
    if (!StrFunc.isNull(itemsort)) {
      var.setProperty("itemsort", itemsort);
    }
    return var;
  }

  private ArrayList getExpEnums(String expEnums) {
    return null;
  }

  /**
   * The value is the variable's default value expression text parsed as an integer, with 0 passed
   * as the fallback. An unknown variable gives 0.
   */
  public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? 0 : StrFunc.str2int(v.getDefaultValueExp(), 0);
  }

  /**
   * Same as getInt, but parsed as a double.
   */
  public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? 0 : StrFunc.str2double(v.getDefaultValueExp(), 0);
  }

  /**
   * Same lookup; the text is parsed with StrFunc.parseBoolean, with false as the fallback.
   */
  public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? false : StrFunc.parseBoolean(v.getDefaultValueExp(), false);
  }

  /**
   * Returns the default value expression text itself, or null for an unknown variable.
   */
  public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
    CustomVarFromExp v = getVar(var.getName());
    return v == null ? null : v.getDefaultValueExp();
  }

  public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH) {
    return null;
  }

  public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return 0;
  }

  public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return null;
  }

  public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return 0;
  }

  public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return false;
  }

  public Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
    return null;
  }

  /**
   * Object values are the string form from getString.
   */
  public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
    return getString(var, expEvalH);
  }

}
