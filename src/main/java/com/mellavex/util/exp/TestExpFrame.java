/*
 * Swing harness for the expression engine. The text area holds an expression: compile parses it
 * with an ExpressionCompiler and shows its node tree, calc evaluates it to a string, and formatZz
 * reformats it. The frame acts as compiler helper, evaluation helper and formatter. It resolves
 * variables in getExpVar, values in the get methods and function names in getFuncInfo, which
 * checks the CustomFuncs registered in the constructor before ExpFuncsSys. exp is set only by the
 * compile handler, so calc and formatZz depend on an earlier compile.
 */
package com.mellavex.util.exp;

import com.mellavex.swing.SwingUtils;
import com.mellavex.util.exp.fortest.ArrayItemFloat_forTest;
import com.mellavex.util.exp.fortest.VarArrayImpl_for_Test;
import com.mellavex.util.exp.impl.customfuncs.CustomFuncs;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class TestExpFrame extends JFrame implements ExpCompilerHelper,ExpEvaluateHelper,IFormatZz
{
  JTextArea jTextArea1 = new JTextArea();
  DefaultMutableTreeNode treeroot=new DefaultMutableTreeNode();
  JTree tree = new JTree(treeroot);
  /**
   * Keeps the tree's original model, built on treeroot, so the tree can be detached with
   * setModel(null) and restored later.
   */
  TreeModel treemodel=tree.getModel();
  JButton jButton2 = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JButton jButton1 = new JButton();
  JTextField jTextField1 = new JTextField();
  
  CustomFuncs customfuncs=new CustomFuncs(this);
  
  Expression exp;

  public TestExpFrame()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.setBounds(0,0,700,600);
    SwingUtils.centerInScreen(this);
    // With no model the tree shows nothing until a successful compile restores treemodel.
    tree.setModel(null);
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    //compare(I x,I y) -> func1(x,y)>y
    customfuncs.addFunc("func1(I x, I y)", "x*y+2",null,null);
    
    // Example: compare(3, 4) computes func1(3, 4) = 3*4+2 = 14, then 14 > 4, which is true.
    customfuncs.addFunc("compare(I x, I y)", "func1(x,y)>y",null,null);
    
    // Returns "国" when the first character of id is "1" and "地" otherwise; the text area's default
    // expression uses the same if/left pattern.
    customfuncs.addFunc("gd(C id)", "if(left(id,1)=\"1\",\"国\",\"地\")",null,null);
    
    //相关系数
    customfuncs.addFunc("correl(N x, N y)", 
      "IF((sqrt(_S(x*x)-_S(x)*_S(x)/_N(x))*sqrt(_S(y*y)-_S(y)*_S(y)/_N(y)))*_N(x)*_N(y)*_N(x*y)=0,0,(_S(x*y)-_S(x)*_S(y)/_N(x*y))/(sqrt(_S(x*x)-_S(x)*_S(x)/_N(x))*sqrt(_S(y*y)-_S(y)*_S(y)/_N(y))))",
    null,null);
  }

  public static void main(String[] args)
  {
    SwingUtils.setUIFont();
    JFrame frm=new TestExpFrame();
    frm.show();
  }
  private void jbInit() throws Exception
  {
    jTextArea1.setText("if(left(XXB->C29,1)=\"1\",\"国\",\"地\")");
    jTextArea1.setBounds(new Rectangle(11, 13, 640, 81));
    // With a null layout, each component is placed only by the setBounds rectangles given here.
    this.getContentPane().setLayout(null);
    jButton2.setBounds(new Rectangle(15, 99, 79, 28));
    jButton2.setText("compile");
    jButton2.addActionListener(new TestFrame_jButton2_actionAdapter(this));
    jScrollPane1.setBounds(new Rectangle(15, 133, 330, 357));
    jButton1.setBounds(new Rectangle(353, 98, 106, 29));
    jButton1.setText("calc");
    jButton1.addActionListener(new TestFrame_jButton1_actionAdapter(this));
    jTextField1.setSelectionStart(0);
    jTextField1.setText("");
    jTextField1.setBounds(new Rectangle(352, 133, 279, 26));
    // jButton3 is declared further down, but every field initializer runs before the constructor
    // calls jbInit, so it is not null here.
    jButton3.setBounds(new Rectangle(356, 186, 107, 31));
    jButton3.setText("formatZz");
    jButton3.addActionListener(new TestFrame_jButton3_actionAdapter(this));
    this.getContentPane().add(jTextArea1, null);
    this.getContentPane().add(jScrollPane1, null);
    jScrollPane1.getViewport().add(tree, null);
    this.getContentPane().add(jTextField1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton3, null);
    h=this;
  }
  /**
   * Fills treeroot first and reattaches treemodel only afterwards, so the JTree builds its view
   * from the finished structure.
   */
  void showExpTree(Expression exp){
  	showExpNodeTree(exp.getRootNode(),treeroot);
  	tree.setModel(treemodel);
  }
  /**
   * Depth-first copy: each ExpressionNode becomes a tree node's user object, so its toString is
   * the label, and children are added in index order.
   */
  void showExpNodeTree(ExpressionNode n,DefaultMutableTreeNode root){
  	DefaultMutableTreeNode tnode=new DefaultMutableTreeNode(n);
  	root.add(tnode);
  	for(int i=0;i<n.getNodeCount();i++){
  		showExpNodeTree(n.getNode(i),tnode);
  	}
  }
  
  public ExpressionCompiler cc = new ExpressionCompiler();
  
  public ExpCompilerHelper h=this;
  public void setCompilerHelper(ExpCompilerHelper h){
  	this.h=h;
  }
  
  JButton jButton3 = new JButton();

	void jButton2_actionPerformed(ActionEvent e) {
		// A new Expression replaces the previous one on every click, even if compiling it fails
		// below.
		exp = new Expression(jTextArea1.getText());
		try
		{
			// Detaching the model before clearing treeroot keeps the JTree from drawing a
			// half-built tree; if compile throws, the model stays detached and the tree is blank.
			tree.setModel(null);
			exp.compile(h, cc);
			// Needed because showExpTree only appends, so repeated compiles would otherwise stack
			// their trees under the root.
			treeroot.removeAllChildren();
			showExpTree(exp);

		}
		catch (Exception ex)
		{
			SwingUtils.showException(this, ex);
			ex.printStackTrace();
		}
	}

	/**
	 * exp is null until the first compile. The resulting exception is caught and shown.
	 */
	void jButton1_actionPerformed(ActionEvent e) {
		try
		{
			jTextField1.setText(String.valueOf(exp.evaluateString(this)));

		}
		catch (Exception ex)
		{
			jTextField1.setText("");
			SwingUtils.showException(this, ex);
			ex.printStackTrace();
		}
	}

  public ExpVar getExpVar(String var) throws ExpException
  {
  	// Order matters: a trailing '$' is checked first, so "a.b$" gets 'R', "a.b" gets null and "A1"
  	// gets 'N'.
  	if(var.endsWith("$")) return new ExpVarImpl(var,'R');
  	else if(var.indexOf('.')>=0) return null;
    else return new ExpVarImpl(var,'N');
  }

  public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
  {
    return false;
  }

  public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
  {
    return 0;
  }

  public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
  {
    return 0;
  }

  public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
  {
    return "";
  }

  public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH)
  {
    return false;
  }

  public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH)
  {
  	// Fixed test values: "A1+B1" reads 123 and 45, and any other plain variable reads 0.
  	if(var instanceof ArrayItemFloat_forTest) return ((ArrayItemFloat_forTest)var).getValue();
  	else if(var.getName().equals("A1")) return 123;
  	else if(var.getName().equals("B1")) return 45;
    else return 0;
  }

  public long getInt(ExpVar var, ExpEvaluateHelper expEvalH)
  {
  	// The cast truncates toward zero, so an item value of 2.9 yields 2 and -2.9 yields -2.
  	if(var instanceof ArrayItemFloat_forTest) return (int)((ArrayItemFloat_forTest)var).getValue();
    return 0;
  }

  public String getString(ExpVar var, ExpEvaluateHelper expEvalH)
  {
    return "";
  }

  public String formatZz(ExpVar var)
  {
    return var.toString();
  }

  void jButton3_actionPerformed(ActionEvent e)
  {
    // Needs an earlier compile, since exp is assigned only in jButton2_actionPerformed.
    jTextField1.setText(exp.formatZz(this, true));
  }

  public ExpFuncOp getFuncInfo(String funcName)
  {
  	// Only a dot after the first character stops resolution; a name with a leading dot still goes
  	// through the lookups.
  	if(funcName.indexOf('.')>0) return null;
  	// Custom functions are checked before system ones, so a custom definition with a system
  	// function's name takes its place.
  	ExpFuncOp f=customfuncs.getFuncInfo(funcName);
  	if(f!=null) return f;
  	f=ExpFuncsSys.getFuncInfo(funcName);
  	if(f!=null) return f;
  	
  	// Any name still unresolved gets a placeholder, so compiling never stops on an unknown
  	// function: NOT in any letter case becomes an operator descriptor and everything else a
  	// function descriptor.
  	if(funcName.equalsIgnoreCase("NOT")) return new TempOpDefine(funcName);
  	else return new TempFuncOpDefine(funcName);
  }

  public String formatNode(ExpressionNode pnode, ExpressionNode nd)
  {
    return null;
  }
  
  /**
   * Every array name yields a new VarArrayImpl_for_Test.
   */
  public ExpVarArray getArray(ExpVar name, ExpEvaluateHelper h){
  	return new VarArrayImpl_for_Test();
  }

  public String formatNodeItSelf(ExpressionNode nd)
  {
    return null;
  }

  public Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
  {
    return null;
  }

  public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH)
  {
    return null;
  }
}
/**
 * Forwards the compile button's click to the frame's package-private handler; the two adapters
 * below do the same for calc and formatZz.
 */
class TestFrame_jButton2_actionAdapter implements java.awt.event.ActionListener
{
  TestExpFrame adaptee;

  TestFrame_jButton2_actionAdapter(TestExpFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton2_actionPerformed(e);
  }
}

class TestFrame_jButton1_actionAdapter implements java.awt.event.ActionListener
{
  TestExpFrame adaptee;

  TestFrame_jButton1_actionAdapter(TestExpFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton1_actionPerformed(e);
  }
}

class TestFrame_jButton3_actionAdapter implements java.awt.event.ActionListener
{
  TestExpFrame adaptee;

  TestFrame_jButton3_actionAdapter(TestExpFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton3_actionPerformed(e);
  }
}
