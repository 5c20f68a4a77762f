/*
 * Orders two expression nodes that are comparison or pattern-match operations, returning 0 when
 * they are equivalent, 1 or 2 to pick node1 or node2 as the larger, and -1 when they cannot be
 * ordered. compare screens out literal equality and leaves. compareOperator sorts the nodes by
 * operator index. handleCompareOp aligns operand order, and _handleCompareOp either compares
 * constants directly or dispatches on node1's operator to a handleOp_* method, which evaluates
 * small constant expressions through compareConstNode. An optional policy can veto nodes, and
 * evaluateBoolean is a separate check on a single node.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.StrFunc;

/**
 * 这个类用于比较两个ExpressionNode的大小的类
 *
 */

public class ExpressionNodeComparator {
	
    /**
     * Optional; while it is null, isIllegalCompareNode lets every node take part.
     */
    private MathematicalComparePolicy mathematicalComparePolicy;
	
	public void setMathematicalComparePolicy( MathematicalComparePolicy policy ) {
		mathematicalComparePolicy = policy;
	}
    /**
     * 比较两个表达式节点。常量或数据项与其他节点不可比，目前只处理两个运算节点之间的比较。
     * @param node1
     * @param node2
     * @return 运算结果为0，表示相等，1表示左边node1输出比较大，2表示右边node2输出比较大，-1表示不可比
     */
    public int compare(ExpressionNode node1, ExpressionNode node2) {
    	// Literal equality is tested first, so two identical constants return 0 before the
    	// const/data rule below would give -1.
    	if ( node1.compareTo(node2) )
    		return 0;	//先判断字面值是否相同，如果相同那么两端一定相等
    	
        // 常量或数据项不可比
        if (node1.isConst() || node1.isData() || node2.isConst()
                 || node2.isData() )
            return -1;
        // Only operator pairs are ordered; function pairs and mixed kinds fall through to -1.
        if (node1.isOperator() && node2.isOperator()) {
                return compareOperator(node1, node2);
        } else if ( node1.isFunc() &&  node2.isFunc()) {
        	//两个函数暂不比较
        }

        return -1;
    }

    private int compareOperator(ExpressionNode node1, ExpressionNode node2) {
        // Operator indices decide the route: indices in isCompareOp go to handleCompareOp, and a
        // pair both at index 24 goes to handleOp_like.
        int op1 = node1.getOp().getIndex();
        int op2 = node2.getOp().getIndex();

        //规则，凡是两个条件中出现不可比时，方法将返回不可比
        if (isCompareOp(op1)) {//运算1是比较运算
            if (isCompareOp(op2)) {//运算2也是比较运算
                // The policy is consulted only when both sides are comparison operators, and a
                // veto on either node makes the pair incomparable.
                if (isIllegalCompareNode(node1)
                    || isIllegalCompareNode(node2)) {
                    return -1;
                }

                return handleCompareOp(node1,node2);
            } else {	//运算2非比较运算
                return -1;
            }
        } else {	//运算1非比较运算
            if (isCompareOp(op2)) {	//运算2是比较运算
                return -1;
            } else {	//运算2亦非比较运算
                if (op1 == op2 && op1== 24) {
                	return handleOp_like(node1,node2);
                }
                //其他运算直接视为无法比较
                return -1;
            }
        }
    }
    
    /**
     * 由mathematicalComparePolicy判断节点是否不能参与比较，未设置时均可比较
     * @param node
     * @return
     */
    private boolean isIllegalCompareNode( ExpressionNode node ) {
    	if ( mathematicalComparePolicy == null )
    		return false;
    	return mathematicalComparePolicy.isIllegalCompareNode(node);
    }
    
    /**
     * 比较两个运算符不相当的比较运算节点
     * @param node1
     * @param node2
     * @return
     */
    private int handleDiffCompareOp( ExpressionNode node1, ExpressionNode node2 )  {
    	int op1 = node1.getOp().getIndex();
    	// Reached only when node1 and node2 carry comparison operators that isOpEquals treats as
    	// different; each branch handles node1's operator and inspects node2's inside.
    	switch (op1) {
    	case 6:
    		return handleOp_equal(node1, node2);
    	case 7:
    		return handleOp_great(node1, node2);
    	case 8:
    		return handleOp_less(node1, node2);
    	case 9:
    		return handleOp_lessequal(node1, node2);
    	case 10:
    		return handleOp_greatequal(node1, node2);
    	case 11:
    	case 21:
    		return handleOp_notequal(node1, node2);
    	default:
    		return -1;
    	}
    }

    /**
     * 如果左边是常量而右边不是，交换两边并取相反的运算符，使变量在左边
     * @param node
     * @return
     */
    private ExpressionNode moveVar2LeftSide(ExpressionNode node) {
    	ExpressionNode n1 = node.getNode(0);
    	ExpressionNode n2 = node.getNode(1);
    	// Swaps only when the left operand is constant and the right is not, flipping the operator
    	// through getOppositeOp so the node keeps its meaning. A node with both operands constant
    	// is left alone.
    	if ( n1.isConst() && !n2.isConst() ) {
    		node = new ExpressionNode(getOppositeOp(node),new ExpressionNode[]{n2,n1},2,node.getReturnType());
    	}
    	return node;
    }

    private ExpressionNode changeVarSide(ExpressionNode node) {
    	// Swaps the operands unconditionally, using the same operator flip as moveVar2LeftSide.
    	return new ExpressionNode(getOppositeOp(node),new ExpressionNode[]{node.getNode(1),node.getNode(0)},2,node.getReturnType());
    }

    private boolean compareConstNode(ExpressionNode node1,ExpressionNode node2,ExpFuncOp op){
    	// Builds a throwaway binary node applying op to the two operands, compiles it with a null
    	// helper and evaluates it with no context, so both operands are expected to be constants.
    	ExpressionNode cnode = new ExpressionNode(op,new ExpressionNode[]{node1,node2},2,op.getReturnType());
    	Expression exp =new Expression(cnode);
    	exp.compile(null);
    	return exp.evaluateBoolean(null);
    }

    private int handleOp_great(ExpressionNode node1,ExpressionNode node2) {
    	int op2 = node2.getOp().getIndex();
        // midnode1 and midnode2 are the right operands, which after handleCompareOp's alignment
        // hold the constants, or else literally different variables when neither side had a
        // constant.
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
        if(op2==8||op2==9){
            return -1;
        }

        // With node2 at index 7 or 10, a non-constant right side gives 1. Otherwise node2's
        // operator is applied to the two constants: true gives 1, false gives 2.
        if(op2==7||op2==10){
            if(!midnode1.isConst()){//含有变量
                return 1;
            }else{
                if(compareConstNode(midnode1,midnode2,node2.getOp())){
                    return 1;
                }else{
                    return 2;
                }
            }

        }
        // With node2 at index 6 the pair is incomparable unless the constants differ and node1's
        // operator on them evaluates false, which gives 2.
        if(op2==6){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else{
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return -1;
                }else{
                    return 2;
                }
            }
        }
        if(!(op2==11||op2==21)){
            return -1;
        }
        // With node2 at index 11 or 21, a variable or identical constant gives 1, and otherwise
        // node1's operator on the constants decides between 1 and -1.
        if(!midnode1.isConst()){//含有变量
            return 1;
        }else if(midnode1.compareTo(midnode2)){//两个常量相同
            return 1;
        }else{
            if(compareConstNode(midnode1,midnode2,node1.getOp())){
                return 1;
            }else{
                return -1;
            }
        }




    }

    private int handleOp_less(ExpressionNode node1,ExpressionNode node2) {
    	int op2 = node2.getOp().getIndex();
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
    	// Mirrors handleOp_great with the index groups swapped: node2 at 7 or 10 is incomparable,
    	// and 8 or 9 is decided by node2's operator on the constants.
    	if(op2==7||op2==10){
            return -1;
        }

        if(op2==8||op2==9){
            if(!midnode1.isConst()){//含有变量
                return 1;
            }else{
                if(compareConstNode(midnode1,midnode2,node2.getOp())){
                    return 1;
                }else{
                    return 2;
                }
            }

        }
        if(op2==6){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else{
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return -1;
                }else{
                    return 2;
                }
            }
        }
        if(!(op2==11||op2==21)){
            return -1;
        }
        if(!midnode1.isConst()){//含有变量
            return 1;
        }else if(midnode1.compareTo(midnode2)){//两个常量相同
            return 1;
        }else{
            if(compareConstNode(midnode1,midnode2,node1.getOp())){
                return 1;
            }else{
                return -1;
            }
        }

    }

    private int handleOp_greatequal(ExpressionNode node1,ExpressionNode node2) {
    	int op2 = node2.getOp().getIndex();
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
    	if(op2==8||op2==9){
            return -1;
        }

        // Unlike handleOp_great, a variable or identical constant here gives 2; different
        // constants give 1 only when node1's operator on them evaluates true.
        if(op2==7||op2==10){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else{
            	if(midnode1.compareTo(midnode2))
            		return 2;
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return 1;
                }else{
                    return 2;
                }
            }

        }
        if(op2==6){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 2;
            }else{
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return -1;
                }else{
                    return 2;
                }
            }
        }
        if(!(op2==11||op2==21)){
            return -1;
        }
        // With node2 at index 11 or 21, only different constants on which node1's operator
        // evaluates true give 1; every other case is -1.
        if(!midnode1.isConst()){//含有变量
            return -1;
        }else if(midnode1.compareTo(midnode2)){//两个常量相同
            return -1;
        }else{
            if(compareConstNode(midnode1,midnode2,node1.getOp())){
                return 1;
            }else{
                return -1;
            }
        }

    }

    private int handleOp_lessequal(ExpressionNode node1,ExpressionNode node2) {
    	int op2 = node2.getOp().getIndex();
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
    	// Mirrors handleOp_greatequal with the index groups swapped: node2 at 7 or 10 is
    	// incomparable, and 8 or 9 give 2 unless node1's operator on different constants evaluates
    	// true.
    	if(op2==7||op2==10){
            return -1;
        }

        if(op2==8||op2==9){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else{
            	if(midnode1.compareTo(midnode2))
            		return 2;
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return 1;
                }else{
                    return 2;
                }
            }

        }
        if(op2==6){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 2;
            }else{
                if(compareConstNode(midnode1,midnode2,node1.getOp())){
                    return -1;
                }else{
                    return 2;
                }
            }
        }
        if(!(op2==11||op2==21)){
            return -1;
        }
        if(!midnode1.isConst()){//含有变量
            return -1;
        }else if(midnode1.compareTo(midnode2)){//两个常量相同
            return -1;
        }else{
            if(compareConstNode(midnode1,midnode2,node1.getOp())){
                return 1;
            }else{
                return -1;
            }
        }

    }

    private int handleOp_equal(ExpressionNode node1,ExpressionNode node2) {
        int op2 = node2.getOp().getIndex();
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
        if(op2==6){
            return -1;
        }
        // Against node2 at 11 or 21, different constants give 1 without evaluating anything; a
        // variable or identical constant is -1.
        if(op2==11||op2==21){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else{
                return 1;
            }

        }
        if(op2==7){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else if( compareConstNode(midnode1,midnode2,node2.getOp())){
                return 1;
            }else{
                return -1;
            }
        }
        // For node2 at index 10 or 9, a variable or identical constant gives 1, while for 7 or 8
        // those cases give -1. In all four, different constants are decided by node2's operator:
        // true gives 1.
        if(op2==10){
            if(!midnode1.isConst()){//含有变量
                return 1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 1;
            }else if( compareConstNode(midnode1,midnode2,node2.getOp())){
                return 1;
            }else{
                return -1;
            }
        }
        if(op2==8){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else if(compareConstNode(midnode1,midnode2,node2.getOp()) ){
                return 1;
            }else{
                return -1;
            }
        }
        if(op2==9){
            if(!midnode1.isConst()){//含有变量
                return 1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 1;
            }else if(compareConstNode(midnode1,midnode2,node2.getOp())){
                return 1;
            }else{
                return -1;
            }
        }

        return -1;
    }

    private int handleOp_notequal(ExpressionNode node1,ExpressionNode node2) {
        int op2 = node2.getOp().getIndex();
        ExpressionNode midnode1 = node1.getNode(1);
        ExpressionNode midnode2 = node2.getNode(1);
        // Against node2 at index 6, different constants give 2 and everything else is -1. Against
        // another index 11 or 21 node with differing right sides the pair is -1.
        if(op2==6){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else{
                return 2;
            }
        }
        if(op2==11||op2==21){
            return -1;
        }
        // For node2 at 7 or 8, a variable, identical constant, or constants on which node2's
        // operator is false give 2. For 10 or 9, only constants on which it is false give 2.
        if(op2==7){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 2;
            }else if( compareConstNode(midnode1,midnode2,node2.getOp())){
                return -1;
            }else{
                return 2;
            }
        }
        if(op2==10){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else if( compareConstNode(midnode1,midnode2,node2.getOp())){
                return -1;
            }else{
                return 2;
            }
        }
        if(op2==8){
            if(!midnode1.isConst()){//含有变量
                return 2;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return 2;
            }else if(compareConstNode(midnode1,midnode2,node2.getOp()) ){
                return -1;
            }else{
                return 2;
            }
        }
        if(op2==9){
            if(!midnode1.isConst()){//含有变量
                return -1;
            }else if(midnode1.compareTo(midnode2)){//两个常量相同
                return -1;
            }else if(compareConstNode(midnode1,midnode2,node2.getOp())){
                return -1;
            }else{
                return 2;
            }
        }

        return -1;
    }

    private int handleOp_like(ExpressionNode node1,ExpressionNode node2) {
        ExpressionNode midnode11 = node1.getNode(0);
        ExpressionNode midnode12 = node1.getNode(1);
        ExpressionNode midnode21 = node2.getNode(0);
        ExpressionNode midnode22 = node2.getNode(1);
        // Both patterns must test the literally same left operand and both must be constants,
        // otherwise -1.
        if(!midnode11.compareTo(midnode21)){
            return -1;
        }
        if(!( midnode12.isConst()&&midnode22.isConst() )){
            return -1;
        }
        
        String c1 = midnode12.evaluateString(null);
        String c2 = midnode22.evaluateString(null);
        // This is a reference check: it returns 0 when both strings are null or the same object;
        // exactly one null gives -1.
        if ( c1 == c2 )
        	return 0;
        if ( c1 == null && c2 != null )
        	return -1;
        if ( c1 != null && c2 == null )
        	return -1;
        // The % and _ wildcards are rewritten as * and ?, so StrFunc.wildcard2Regex turns both
        // patterns into regex text.
        c1 = c1.replaceAll("%", "*").replaceAll("_", "?");
        c2 = c2.replaceAll("%", "*").replaceAll("_", "?");
        c1 = StrFunc.wildcard2Regex(c1);
        c2 = StrFunc.wildcard2Regex(c2);
        int r = -1;
        // Each converted pattern is matched as a string against the other as a regex: 1 when c1
        // fits c2, else 2 when c2 fits c1, else -1.
        if ( c1.matches(c2) ) {
        	r = 1;
        } else if ( c2.matches(c1) ) {
        	r = 2;
        }
        return r;
    }

    private boolean isCompareOp( int op  ) {
    	// These seven indices are the ones routed through handleCompareOp; every other operator
    	// goes the non-comparison route in compareOperator.
    	return op == 7 || op == 8
    		|| op == 9
    		|| op == 10
    		|| op == 6
    		|| op == 11
    		|| op == 21;
    }

	/**
	 * 比较同为比较运算node,
	 */
	private int _handleCompareOp(ExpressionNode node1, ExpressionNode node2) {
		int op1 = node1.getOp().getIndex();
		int op2 = node2.getOp().getIndex();
		ExpressionNode midnode1 = node1.getNode(1);
		ExpressionNode midnode2 = node2.getNode(1);

		// Equivalent operators per isOpEquals with literally identical right sides give 0. Indices
		// 6, 11 and 21 with differing sides give -1. Other indices apply node1's operator to the
		// two right sides: true gives 1, otherwise 2.
		if (isOpEquals(op1, op2)) {
			if (midnode1.compareTo(midnode2)) {
				return 0;
			}
			//运算为6、11、21且常量不同时不可比
			if (op1 == 6
					|| op1 == 11
					|| op1 == 21) {
				return -1;
			}
			return compareConstNode(midnode1, midnode2, node1.getOp())?1:2;
		} else {
			return handleDiffCompareOp(node1, node2);
		}

	}
	/**
	 * 比较比较运算（x>y,y<x)这样的节点
	 */
	private int handleCompareOp(ExpressionNode node1, ExpressionNode node2) {
		ExpressionNode left1 = node1.getNode(0);
		ExpressionNode right1 = node1.getNode(1);
		ExpressionNode left2 = node2.getNode(0);
		ExpressionNode right2 = node2.getNode(1);
		// If node1 has a constant operand, node2 must have one too. Both are then rewritten with
		// the variable on the left and must share that left operand.
		if (left1.isConst() || right1.isConst()) {
			if ( ! (left2.isConst() || right2.isConst()) )
				return -1;
			//含有常量时，先把变量移到左边，再比较左边是否相同
			node1 = moveVar2LeftSide(node1);
			node2 = moveVar2LeftSide(node2);
			left1 = node1.getNode(0);
			left2 = node2.getNode(0);
			if ( !left1.compareTo(left2) )
				return -1;
		} else if ( left2.isConst() || right2.isConst() ) {
			return -1;
		} else if ( left1.compareTo(left2) && right1.compareTo(right2) ) {
			//两边都不是常量，且两边对应相同，直接比较运算
		} else if ( left1.compareTo(right2) && right1.compareTo(left2) ) {
			node1 = changeVarSide(node1);
			//交换两边后运算符相当则视为相等
			if (isOpEquals(node1.getOp().getIndex(), node2.getOp().getIndex()))
				return 0;
		} else {
			return -1;
		}
		return _handleCompareOp(node1,node2);
	}

	/**
	 * 判断两个运算符是否相当
	 * @param op1
	 * @param op2
	 * @return
	 */
	private boolean isOpEquals( int op1, int op2 ) {
		// Index pairs 11/21, 12/20 and 13/19 are treated as the same operator; any other pair must
		// match exactly.
		if (op1 == op2)
			return true;
		if ((op1 == 11 || op1 == 21)
				&& (op2 == 11 || op2 == 21))
			return true;
		if ((op1 == 12 || op1 == 20)
				&& (op2 == 12 || op2 == 20))
			return true;
		if ((op1 == 13 || op1 == 19)
				&& (op2 == 13 || op2 == 19))
			return true;
	    return false;
	}

    private ExpFuncOp getOppositeOp( ExpressionNode node ) {
    	ExpFuncOp op = node.getOp();
		// 交换两边后对应的运算符
		switch(op.getIndex()){
		 case 7:
			op = ExpOpsSys.getOpInfo(8);
    	     break;
    	 case 8:
    		 op = ExpOpsSys.getOpInfo(7);
    	 	 break;
    	 case 9:
    		 op = ExpOpsSys.getOpInfo(10);
    	 	 break;
    	 case 10:
    		 op = ExpOpsSys.getOpInfo(9);
    	 	 break;
    	}
    	return op;
    }
    public int evaluateBoolean(ExpressionNode node){
        // A constant expression gives 1 for true and 0 for false. For an operator node, the result
        // depends only on whether its two operands are literally equal: indices 6, 9 and 10 give
        // 1, while 7, 8, 11 and 21 give 0. Unequal operands and all other nodes give -1.
        if(node.isConstExp()){
            return node.evaluateBoolean(null)?1:0;
        }else if(node.isOperator()){
            int op=node.getOp().getIndex();
            switch(op){
                case 6:
                case 9:
                case 10:
                    return node.getNode(0).compareTo(node.getNode(1))?1:-1;
                case 7:
                case 8:
                case 11:
                case 21:
                    return node.getNode(0).compareTo(node.getNode(1))?0:-1;
                default:
                    return -1;
            }
        }else{
            return -1;
        }
    }

}
