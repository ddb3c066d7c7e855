// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.io.InputStream;

import de.mn77.base.error.Err_FileSys;

/**
 * Resources in the jar (class path).
 */
public class Lib_Jar {

	/**
	 * @param path - absolute resource path, e.g. "/jar/help/core/types.txt"
	 */
	public static InputStream getStream(final String path) {
		final InputStream is = Lib_Jar.class.getResourceAsStream(path);
		if(is == null)
			throw new Err_FileSys("Resource not found", path);
		return is;
	}

}
