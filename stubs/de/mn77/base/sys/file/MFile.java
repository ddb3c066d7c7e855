// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.io.File;

/**
 * A file, given by its path. The file doesn't need to exist.
 */
public class MFile {

	private final File file;


	public MFile(final String path) {
		this.file = new File(path);
	}


	public File getFile() {
		return this.file;
	}

}
