// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import de.mn77.base.error.Err_FileSys;

/**
 * Text files. A null charset means UTF-8. IO errors become Err_FileSys.
 */
public class Lib_TextFile {

	public static void append(final File file, final String text, final Charset cs) {
		try {
			Files.writeString(file.toPath(), text, Lib_TextFile.iCharset(cs), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch(final IOException e) {
			throw Lib_TextFile.iError("File append error", file, e);
		}
	}

	public static String read(final File file) {
		return Lib_TextFile.read(file, null);
	}

	public static String read(final File file, final Charset cs) {
		try {
			return Files.readString(file.toPath(), Lib_TextFile.iCharset(cs));
		}
		catch(final IOException e) {
			throw Lib_TextFile.iError("File read error", file, e);
		}
	}

	/**
	 * Replaces the content (creates the file if needed).
	 */
	public static void set(final File file, final String text) {
		Lib_TextFile.set(file, text, null);
	}

	public static void set(final File file, final String text, final Charset cs) {
		try {
			Files.writeString(file.toPath(), text, Lib_TextFile.iCharset(cs));
		}
		catch(final IOException e) {
			throw Lib_TextFile.iError("File write error", file, e);
		}
	}

	/**
	 * Overwrites the bytes of the text at the 0-based byte offset. The file grows if needed, bytes
	 * after the written part stay.
	 */
	public static void write(final File file, final long byteOffset, final String text, final Charset cs) {
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(byteOffset);
			raf.write(text.getBytes(Lib_TextFile.iCharset(cs)));
		}
		catch(final IOException e) {
			throw Lib_TextFile.iError("File write error", file, e);
		}
	}

	private static Charset iCharset(final Charset cs) {
		return cs == null ? StandardCharsets.UTF_8 : cs;
	}

	private static Err_FileSys iError(final String message, final File file, final IOException e) {
		return new Err_FileSys(message, file.getAbsolutePath(), e.toString());
	}

}
