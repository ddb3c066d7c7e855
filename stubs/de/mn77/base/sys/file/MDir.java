// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.io.File;

import de.mn77.base.error.Err_FileSys;

/**
 * An existing directory. The constructors throw Err_FileSys if the path is not a directory.
 */
public class MDir {

	private final File dir;


	public MDir(final File dir) {
		if(!dir.isDirectory())
			throw new Err_FileSys("Not a directory", dir.getAbsolutePath());
		this.dir = dir;
	}

	public MDir(final String path) {
		this(new File(path));
	}


	public File getFile() {
		return this.dir;
	}

}
