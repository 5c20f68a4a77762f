/*
 * Unchecked exception that the record and record-set code throws for decode, conversion, index,
 * lookup and I/O failures, often wrapping the underlying cause.
 */
package com.mellavex.dbf;

/**
 * 
 * 运行时发生的异常
 *
 */
public class DBFRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 6521383651747742358L;

	public DBFRuntimeException() {
        super();
    }

	public DBFRuntimeException(String message) {
        super(message);
    }

	public DBFRuntimeException(Throwable cause) {
        super(cause);
    }

	public DBFRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
