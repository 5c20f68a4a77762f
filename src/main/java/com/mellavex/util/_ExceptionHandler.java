/*
 * Callback contract: implementers get an Exception passed to handleException.
 */
package com.mellavex.util;

/**
 * 异常处理接口。<br/>
 * 
 */
public interface _ExceptionHandler {

	void handleException(Exception ex);
}
