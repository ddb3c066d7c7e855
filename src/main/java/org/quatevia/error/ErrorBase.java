package org.quatevia.error;

/**
 * Base of all errors of the interpreter. Unchecked, and no Err_Runtime.
 */
public abstract class ErrorBase extends RuntimeException {

	private static final long serialVersionUID = 1L;


	public ErrorBase( final String message ) {
		super( message );
	}

	/**
	 * The cause keeps the Java exception that led to this error.
	 */
	public ErrorBase( final String message, final Throwable cause ) {
		super( message, cause );
	}

}
