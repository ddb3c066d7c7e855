package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * An error from outside: file system, system command, another App.
 */
public class ExternalError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	/**
	 * cr may be null; the error then has no place.
	 */
	public ExternalError( final CallRuntime cr, final String message, final String detail ) {
		super( cr, message, detail );
	}

}
