package org.quatevia.error;

import org.quatevia.object.pseudo.Return;

/**
 * Carries a Return (return, break, next) out of the blocks it leaves.
 */
public class ReturnException extends ErrorBase {

	private static final long serialVersionUID = 1L;

	private final Return ret;


	public ReturnException( final Return ret ) {
		super( "Return" );
		this.ret = ret;
	}


	public Return get() {
		return this.ret;
	}

	/**
	 * No stack trace needed, this is flow control.
	 */
	@Override
	public synchronized Throwable fillInStackTrace() {
		// Skipping the trace keeps each return, break and next cheap, since every one of them is
		// thrown.
		return this;
	}

}
