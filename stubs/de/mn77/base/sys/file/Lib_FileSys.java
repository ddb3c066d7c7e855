// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import de.mn77.base.error.Err_FileSys;

/**
 * File system helpers.
 */
public class Lib_FileSys {

	/**
	 * Creates the directory with all missing parents. Throws Err_FileSys if it doesn't exist
	 * afterwards.
	 */
	public static void createPathStructure(final String dir) {
		final File f = new File(dir);
		f.mkdirs();
		if(!f.isDirectory())
			throw new Err_FileSys("Can't create directory", f.getAbsolutePath());
	}

	/**
	 * Opens the file with the default application of the desktop. Without desktop support the
	 * system's opener is started (xdg-open, open, or "cmd /c start").
	 */
	public static void defaultOpen(final File file) {
		if(!file.exists())
			throw new Err_FileSys("File not found", file.getAbsolutePath());
		try {
			if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
				return;
			}
			final String os = System.getProperty("os.name", "").toLowerCase();
			final String path = file.getAbsolutePath();
			final ProcessBuilder pb = os.startsWith("windows")
				? new ProcessBuilder("cmd", "/c", "start", "", path)
				: os.startsWith("mac")
					? new ProcessBuilder("open", path)
					: new ProcessBuilder("xdg-open", path);
			pb.start();
		}
		catch(final IOException | UnsupportedOperationException | SecurityException e) {
			throw new Err_FileSys("Can't open file", file.getAbsolutePath(), e.toString());
		}
	}

	/**
	 * Extension of the name without the dot, "" if there is none ("a.tar.gz" gives "gz", ".bashrc" gives "").
	 */
	public static String getSuffix(final File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot + 1) : "";
	}

	/**
	 * Name without the extension and its dot.
	 */
	public static String getTitle(final File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Entries of dir whose name matches the glob, e.g. "*.txt". The caller should close the stream.
	 */
	public static DirectoryStream<Path> searchFiles(final File dir, final String glob) throws IOException {
		return Files.newDirectoryStream(dir.toPath(), glob);
	}

}
