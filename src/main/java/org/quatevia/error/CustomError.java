package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * An error thrown by the script itself.
 */
public class CustomError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	/**
	 * cr may be null; the error then has no file, line or call.
	 */
	public CustomError( final CallRuntime cr, final String message, final String detail ) {
		super( cr, message, detail );
	}

}
