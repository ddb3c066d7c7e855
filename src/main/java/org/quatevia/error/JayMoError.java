/*
 * Reports an internal fault of the interpreter, not a fault of the script.
 */
package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * An internal fault of the interpreter.
 */
public class JayMoError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public JayMoError( final CallRuntime cr, final String message, final String detail ) {
		super( cr, message, detail );
	}

	/**
	 * Wraps a Java throwable as the cause, for example a RuntimeException caught in `JayMo.start`
	 * with a null runtime.
	 */
	public JayMoError( final Throwable cause, final CallRuntime cr, final String message, final String detail ) {
		super( cause, cr, message, detail );
	}

}
