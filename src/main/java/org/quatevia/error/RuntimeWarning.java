package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * A warning while running the script; it does not stop the run.
 */
public class RuntimeWarning extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public RuntimeWarning( final CallRuntime cr, final String message, final String detail ) {
		// App.warning shows it unless strict no-warnings is set.
		super( cr, message, detail );
	}

}
