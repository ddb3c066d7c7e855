// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.stream.Lib_InputStream;

/**
 * Loads the version data from the resource /jar/version.txt (UTF-8), three lines:
 * <pre>
 * major.minor.patch     e.g. 0.9.1
 * build                 e.g. 123
 * YYYY-MM-DD            e.g. 2024-05-31
 * </pre>
 * Errors (missing resource, bad lines) throw Err_FileSys.
 */
public class Lib_Version {

	public static final String RESOURCE = "/jar/version.txt";


	/**
	 * Loads the version data into the version object.
	 *
	 * @param reload - false: an already loaded version is kept (without update nothing happens)
	 * @param update - true: the build is incremented, the date set to today, and the resource file
	 *            is written back. This works only if the resource is a plain file (not in a jar).
	 */
	public static void init(final Version version, final boolean reload, final boolean update) {
		if(reload || !version.isLoaded())
			Lib_Version.iLoad(version);
		if(update)
			Lib_Version.iUpdate(version);
	}

	private static void iLoad(final Version version) {
		final InputStream is = Lib_Version.class.getResourceAsStream(Lib_Version.RESOURCE);
		if(is == null)
			throw new Err_FileSys("Version data not found", Lib_Version.RESOURCE);
		final List<String> lines = Lib_InputStream.readLines(is, true);
		if(lines.size() < 3)
			throw new Err_FileSys("Invalid version data", Lib_Version.RESOURCE, "Need 3 lines, got " + lines.size());
		try {
			final String[] number = lines.get(0).trim().split("\\.");
			if(number.length != 3)
				throw new NumberFormatException("Version number must be major.minor.patch: " + lines.get(0));
			final int build = Integer.parseInt(lines.get(1).trim());
			final LocalDate date = LocalDate.parse(lines.get(2).trim());
			version.set(Integer.parseInt(number[0]), Integer.parseInt(number[1]), Integer.parseInt(number[2]), build, date);
		}
		catch(final NumberFormatException | DateTimeParseException e) {
			throw new Err_FileSys("Invalid version data", Lib_Version.RESOURCE, e.getMessage());
		}
	}

	private static void iUpdate(final Version version) {
		version.newBuild();

		final URL url = Lib_Version.class.getResource(Lib_Version.RESOURCE);
		if(url == null || !"file".equals(url.getProtocol()))
			throw new Err_FileSys("Version data can't be updated", String.valueOf(url));
		try {
			final File file = new File(url.toURI());
			Files.writeString(file.toPath(), version.toFileText(), StandardCharsets.UTF_8);
		}
		catch(final IOException | URISyntaxException e) {
			throw new Err_FileSys("Version data can't be updated", url.toString(), e.getMessage());
		}
	}

}
