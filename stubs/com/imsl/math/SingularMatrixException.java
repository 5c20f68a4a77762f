/*
 * Stand-in for the IMSL numerical library (com.imsl.math.SingularMatrixException).
 */
package com.imsl.math;

/** Thrown when a matrix to be factored is singular. */
public class SingularMatrixException extends Exception {
	private static final long serialVersionUID = 1L;

	public SingularMatrixException(String message) {
		super(message);
	}
}
