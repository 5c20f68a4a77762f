package com.mellavex.util;

/**
 * 异常处理接口
 * 
 */
public interface ExceptionHandled {
	
	/**
	 * 处理异常
	 * @param ex
	 */
	public void handleException(Exception ex);
}
