// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.error;

/**
 * An error that carries detail objects beside its message.
 */
public interface I_ErrorDetails {

	Object[] getDetails();

}
