/*
 * Reports a mistake in the script. The constructors either take a CallRuntime at run time or take
 * a DebugInfo or its source at parse time to give the place.
 */
package org.quatevia.error;

import org.quatevia.parser.I_DebugInfoSource;
import org.quatevia.runtime.CallRuntime;

/**
 * A mistake in the script, found while parsing or running.
 */
public class CodeError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public CodeError( final CallRuntime cr, final String message, final String detail ) {
		super( cr, message, detail );
	}

	public CodeError( final String message, final String detail, final DebugInfo debugInfo ) {
		super( message, detail, debugInfo );
	}

	/**
	 * A null source leaves the error without a file or line.
	 */
	public CodeError( final String message, final String detail, final I_DebugInfoSource source ) {
		super( message, detail, source );
	}

}
