/*
 * Reports a failure while the script runs, located through its CallRuntime.
 */
package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * An error while running the script.
 */
public class RuntimeError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public RuntimeError( final CallRuntime cr, final String message, final String detail ) {
		super( cr, message, detail );
	}

}
