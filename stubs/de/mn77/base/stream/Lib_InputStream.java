// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.mn77.base.error.Err_FileSys;

/**
 * Reading input streams.
 */
public class Lib_InputStream {

	/**
	 * Reads all lines as UTF-8 and closes the stream.
	 *
	 * @param skipEmpty - true: lines that are empty (or only white space) are left out
	 */
	public static List<String> readLines(final InputStream is, final boolean skipEmpty) {
		final List<String> result = new ArrayList<>();
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			while((line = reader.readLine()) != null)
				if(!skipEmpty || !line.isBlank())
					result.add(line);
		}
		catch(final IOException e) {
			throw new Err_FileSys("Stream read error", e.getMessage());
		}
		return result;
	}

}
