// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Byte access to files. The file is created if it doesn't exist.
 */
public class Lib_RandomAccess {

	public static void append(final File file, final byte[] bytes) throws IOException {
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(raf.length());
			raf.write(bytes);
		}
	}

	/**
	 * Truncates the file to 0 bytes.
	 */
	public static void clear(final File file) throws IOException {
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(0);
		}
	}

	/**
	 * Replaces the content with the bytes.
	 */
	public static void set(final File file, final byte[] bytes) throws IOException {
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(0);
			raf.write(bytes);
		}
	}

	/**
	 * Overwrites the bytes at the 0-based offset; null means offset 0. The file grows if needed,
	 * bytes after the written part stay.
	 */
	public static void write(final File file, final Long offset, final byte[] bytes) throws IOException {
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(offset == null ? 0 : offset);
			raf.write(bytes);
		}
	}

}
