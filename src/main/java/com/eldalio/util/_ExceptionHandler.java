package com.eldalio.util;

/**
 * Implementations decide how a caught exception is reported or passed on.
 */
public interface _ExceptionHandler {

    /**
     * handle the exception, who implement it shall contain detail implementation
     * 
     * @param throwable the exception
     */
    void handleException(Exception throwable);

}
