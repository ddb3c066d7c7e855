// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.error;

/**
 * Unchecked error with a message and detail objects.
 */
public class Err_Runtime extends RuntimeException implements I_ErrorDetails {

	private static final long serialVersionUID = 1L;

	private final Object[] details;


	public Err_Runtime( final String message, final Object... details ) {
		super( message );
		this.details = details == null ? new Object[0] : details;
	}

	public Object[] getDetails() {
		return this.details;
	}

}
