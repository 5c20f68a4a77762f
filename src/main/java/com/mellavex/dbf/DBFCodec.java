package com.mellavex.dbf;

/**
 * <pre>
 *  dbf文件组件的编码类接口。负责创建组件的时候把字节数组编码为业务对象，或者把业务对象转换
 *  成二进制形式。
 * </pre>
 */
public interface DBFCodec {
	/** 用指定的编码方式，从字节数组创建组件。 */
	public void fromBytes(byte[] input, String encoding);
	/** 把组件转换成指定编码方式的二进制形式。 */
	public byte[] toBytes(String encoding);
}
