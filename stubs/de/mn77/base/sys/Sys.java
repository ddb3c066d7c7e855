// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys;

import java.io.File;

/**
 * System properties.
 */
public class Sys {

	/**
	 * The working directory (user.dir).
	 */
	public static String getCurrentDir() {
		return System.getProperty("user.dir");
	}

	/**
	 * The separator between directories in a path, e.g. "/".
	 */
	public static String getSeperatorDir() {
		return File.separator;
	}

}
