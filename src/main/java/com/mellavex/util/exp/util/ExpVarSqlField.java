/*
 * Binds an expression variable to a column position in a SQL result set, and converts JDBC type
 * codes into the single-letter types that expressions use.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.i18n.I18N;

import java.sql.Types;

/**
 * 封装表达式变量对应的sql结果集中的一个字段.
 */
public class ExpVarSqlField extends ExpVarImpl{

	private int fieldIndex;//字段在sql结果集中的位置
	
	public ExpVarSqlField(String name, char type,int fieldIndex) {
		super(name, type);
		this.fieldIndex=fieldIndex;
	}

	public final int getImplType() {
		return 5;
	}

	public final int getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * For a variable of type 'C' at index 3, this appends "(tp:C,index:3)" to the base string.
	 */
	public String toString() {
		StringBuilder sb=new StringBuilder(super.toString());
		sb.append("(tp:").append(this.getType());
		sb.append(",index:").append(fieldIndex).append(')');
		return sb.toString();
	}
	/**
	 * Groups JDBC types into L, I, C, N and D; for example, Types.VARCHAR gives 'C' and
	 * Types.DECIMAL gives 'N'.
	 */
	public final static char sqlType2ExpType(int sqlType) {
		char tp=' ';
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			tp='L';
			break;
			
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			tp='I';
			break;
			
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.CLOB:
			tp='C';
			break;
			
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			tp='N';
			break;
			
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			tp='D';
			break;
		// Any other code, such as a binary type, throws with a localized message naming the code.
		default:
			throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expvarsqlfield.exp","SQL字段类型:{0}不能转换成公式中对应的类型!",String.valueOf(sqlType)));
		}
		return tp;
	}
}
