/*
 * Compiles a bracketed list of name=value pairs and exposes each value's expression node by name
 * or by position. compile resolves macros, wraps the text in brackets if needed, and compiles it
 * with a KeyCompilerHelper. It then walks the root's children, each of which must be an equals
 * node whose left side becomes a key and whose right side becomes a value. keys and values are
 * parallel and are filled in source order. setAllowNames must be called before compile for its
 * limits to be checked there, and the index lookups throw until compile has filled the lists.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;

/**
 * 
 * <p>Description: 
 *     键值对形式的表达式，形式为：[key1=value1+key2=value2....]。
 *     其中key是名字，值是表达式。
 *  调用compile后，就能够通过getValue()方法获得某个键的表达式;
 * </p> 
 */
public final class ExpressionMap{

    //真正的expression编译完成的对象
    private Expression expobj;

    //各个键的名字
    private String[] keys = null;
    //各个值的表达式node
    private ArrayList values = new ArrayList();

    //允许使用的名字，如果为null或者长度为0表示不加限制，如果不为空，则只能在这里给定的范围内
    private String[] allowlist = null;
    /**
     * When false, value expressions may not refer to the allowed names; checkValueAllowed enforces
     * this during compile.
     */
    private boolean allowNameValue=true;
    
    //表达式字符串
    private String expzz = null;
    /**
     * 按照给定的表达式构造对象，注意，构造后没有编译完成。
     * 构造后调用compile方法编译后就可以进行操作。
     * @param expression
     */
    public ExpressionMap(String expression){
        this.expzz = expression;
    }

    /**
     * 设置允许的名字，以逗号分隔，如果不限制可以不调用此方法或者allows为null或者长度为0。
     * 限制只发生在编译阶段。
     * @param allows 
     */
    public void setAllowNames(String allows,boolean allowNameValue){
    	this.allowNameValue=allowNameValue;
        if(allows == null || allows.length() == 0){
            allowlist = null;
            return;
        }
        // Entries are kept exactly as written between commas; isAllowed matches them ignoring
        // case.
        allowlist = allows.split(",");
    }
    private void checkKeyAllowed(String key){
        if(!isAllowed(key)) throw new RuntimeException(
        		I18N.getString("com.mellavex.util.exp.util.expressionmap.exp1","表达式等号左边的值不被允许：{0}",new String[]{key}));
    }
    private boolean isAllowed(String key){
        if(allowlist == null || allowlist.length == 0) return true;
        for(int i = 0; i < allowlist.length; i++) if(allowlist[i].equalsIgnoreCase(key)) return true;
        return false;
    }
    private void checkValueAllowed(ExpressionNode valueNode){
    	if(allowNameValue) return;
    	recurse(valueNode,false);
    }
    /**
     * Only leaf data nodes are checked. A leaf that names an allowed key is rejected, and so is
     * any data leaf when no list is set, because isAllowed then returns true. Leaves directly
     * under a "." operator are exempt, so in a.b neither side is checked.
     */
    private void recurse(ExpressionNode node,boolean inchild){
    	if(node.getNodeCount()==0){
    		if(inchild||!node.isData()) return;
    		if(isAllowed(node.toString())) throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp2","不被允许的值{0}",new String[]{node.toString()}));
    		return;
    	}
    	boolean ischild=false;
    	if(node.isOperator()){
    		String opstr=node.toString();
    		if(".".equals(opstr))ischild=true;
    	}
    	ExpressionNode[] nodes=node.getNodes();
    	for(int i=0;i<nodes.length;i++){
    		recurse(nodes[i],ischild);
    	}
    }
    
    /**
     * 编译表达式对象，使用默认的编译器
     */
    public void compile(ExpCompilerHelper helper){
    	compile(helper, null);
    }
    
    /**
     * 编译表达式对象，使用指定的编译器
     */
    public void compile(ExpCompilerHelper helper,ExpressionCompiler compiler){
    	compile(helper, compiler,true);
    }
    
    public void compile(ExpCompilerHelper helper,ExpressionCompiler compiler,boolean compileFunc){
        KeyCompilerHelper keyHelper = new KeyCompilerHelper(helper,allowlist);
        //替换宏，没有方括号时补上
        String exp = formalizeZZ(expzz,helper);
        expobj = new Expression(exp);
        expobj.compile(keyHelper,compiler,compileFunc);
        ExpressionNode root = expobj.getRootNode();
        //root的子节点就是对应的每个=的节点
        ExpressionNode[] nodes = root.getNodes();
        int len = nodes.length;
        keys = new String[len];
        // Clearing here and reallocating keys means a second compile replaces the earlier pairs
        // rather than adding to them.
        values.clear();
        for(int i = 0; i < len; i++){
            ExpressionNode equal = nodes[i];
            int eqcount = equal.getNodeCount();
            // A child with fewer than two operands is not a key=value pair and is rejected.
            if(eqcount < 2) throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp3","表达式应该是类似‘key=value'形式的表达式，请查看相应帮助信息!"));
            //等号左边应该是名字（节点类型4）
            ExpressionNode left = equal.getNode(0);
            if(left == null || left.getType() != 4) 
                throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp4","等号前的表达式不正确:{0}",new String[]{equal.toString()}));     
            String key = left.toString();
            if(key == null || key.length() == 0) throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp5","等号前表达式不能为空:{0}",new String[]{equal.toString()}));
            checkKeyAllowed(key);
            
            ExpressionNode right = equal.getNode(1);
            if(right == null) throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp6","等号后面的表达式不能为空：{0}",new String[]{equal.toString()}));
            checkValueAllowed(right);
            
            keys[i] = key; //键的名字
            values.add(right); //相应键的值的表达式
        }
    }
    
    /**
     * 判断表达式是否已经编译
     */
    public boolean isCompiled(){
        // False until compile has created the Expression, then whatever the Expression reports.
        return expobj == null ? false : expobj.isCompiled();
    }

    /**
     * 检查并确保对象已经编译，如果没有编译会抛出异常
     */
    public final void checkCompiled(){
        // Throws when compile was never called; otherwise the Expression's own check decides.
        if(expobj == null) throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp8","表达式还没有编译"));
        expobj.checkCompiled();
    }

    /**
     * 返回某个键对应的表达式对象
     */
    public final ExpressionNode getValue(String key){
    	// A key outside the allow list returns null even if it was compiled, which can only happen
    	// if setAllowNames was changed after compile.
    	if(!isAllowed(key))return null;
        int idx = ArrayFunc.find(keys, key,true, -1);//忽略大小写
        if(idx != -1) return (ExpressionNode) values.get(idx);
        return null;
    }

    /**
     * 返回第idx个表达式对象
     */
    public final ExpressionNode getValue(int idx){
        // Indexes run from 0 to size()-1, in the order the pairs appear in the text.
        if(idx < 0 || idx >= values.size()) 
            throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp7","处理ExpressionMap错误，第{0}个子表达式不存在",new String[]{String.valueOf(idx)}));
        return (ExpressionNode) values.get(idx);
    }

    /**
     * Returns the key as written in the expression, whose case may differ from the name used to
     * look it up by key.
     */
    public final String getKey(int idx){
        if(idx < 0 || idx >= values.size()) 
            throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionmap.exp7","处理ExpressionMap错误，第{0}个子表达式不存在",new String[]{String.valueOf(idx)}));
        return keys[idx];
    }
    
    /**
     * 返回键的总数
     */
    public final int size(){
        return values.size();
    }

    /**
     * 替换宏，若开头没有[且末尾没有]则补上。
     */
    private String formalizeZZ(String exp,ExpCompilerHelper helper){
        //表达式内部可以含有宏
        exp = Expression.resolveMacro(exp,helper);
        
        if(exp == null || exp.length() == 0)return "[]";//空表达式返回[]，编译时报错
        char first = '[';
        char last = ']';
        //没有方括号时补上
        if(exp.charAt(0) == first || exp.charAt(exp.length()-1) == last) return exp;
        StringBuffer sb_exp = new StringBuffer(exp.length()+2);
        sb_exp.append(first);
        sb_exp.append(exp);
        sb_exp.append(last);
        exp = sb_exp.toString();
        return exp;
    }

}
