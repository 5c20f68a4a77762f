/*
 * Variable bound by position to a column of a result set, reporting implementation type 5. The
 * static sqlType2ExpType maps java.sql.Types codes to the type letters L, I, C, N and D, and
 * throws for any SQL type it does not list.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpVarImpl;

import java.sql.Types;

/**
 * 该类与数据集（ResultSet）相关联，代表数据集中的某个字段。
 * 
 */
public class ExpVarSqlField extends ExpVarImpl {
    /**
     * Column position exactly as the caller gives it. The class checks neither its range nor
     * whether it counts from 0 or 1.
     */
    private int fieldIndex;

    /**
     * 创建一个字段变量，它代表的是数据集中的一个字段.
     * 
     * @param fieldIndex
     *            对应于字段位置.
     */
    public ExpVarSqlField(String name, char tp, int fieldIndex) {
        super(name, tp);
        this.fieldIndex = fieldIndex;
    }

    public final int getImplType() {
        return 5;
    }

    public final int getFieldIndex() {
        return fieldIndex;
    }
    /**
     * For example, a field named AMT of type N at index 3 prints its base text followed by
     * (tp:N,index:3).
     */
    public String toString() {
    	return new StringBuffer()
    	  .append(super.toString())
    	  .append("(tp:")
    	  .append(String.valueOf(getType()))
    	  .append(",index:")
    	  .append(fieldIndex)
    	  .append(')').toString();
    }
    
    public static final char sqlType2ExpType(int sqltype){
        switch(sqltype){
        case Types.BIT:
        case Types.BOOLEAN:
            return 'L';
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
            return 'I';
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.CLOB:
            return 'C';
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            return 'N';
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return 'D';
        default:
            // Types such as BLOB, BINARY or ARRAY reach this branch, so code building fields from
            // result-set metadata gets a RuntimeException for such columns.
            throw new RuntimeException("SQL字段类型:"+sqltype+"不能转换成公式中对应的类型!");
        }
    }
}
