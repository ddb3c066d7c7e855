// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.version;

/**
 * Development stage of a program version.
 */
public enum VERSION_STAGE {
	BETA,
	RELEASE;

	/**
	 * True for every stage before RELEASE.
	 */
	public boolean isDevelopment() {
		return this != RELEASE;
	}
}
