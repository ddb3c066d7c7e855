// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.error;

/**
 * Unchecked error of a file system access.
 */
public class Err_FileSys extends Err_Runtime {

	private static final long serialVersionUID = 1L;


	public Err_FileSys( final String message, final Object... details ) {
		super( message, details );
	}

}
