/*
 * Unchecked exception with an optional message, for reporting invalid input.
 */
package com.mellavex.util;

/**
 * 用该异常可以在输入参数不正确时抛出比较有用的异常信息
 * 
 */
public final class InfoException extends RuntimeException {
	public InfoException(){}
	public InfoException(String message){super(message);}
}
