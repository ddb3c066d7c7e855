// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import de.mn77.base.debug.DEBUG_MODE;
import de.mn77.base.sys.file.MDir;

/**
 * Console output: print goes to stdout, trace and error to stderr.
 * Errors show only "Class: message" by default. With debug mode MINIMAL the frame where the error
 * happened is added, with Java errors switched on the whole stack trace (with causes) is shown.
 * If a log file is set (setLogFile, or "mout.log" in the dir given to setLogDir), every output is
 * also appended to it (UTF-8).
 */
public class MOut {

	private static final String LOG_FILE_NAME = "mout.log";

	private static DEBUG_MODE debug      = DEBUG_MODE.NO;
	private static boolean    javaErrors = false;
	private static File       logFile    = null;


	public static void error(final Throwable t) {
		String text;
		if(MOut.javaErrors) {
			final StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			text = sw.toString().stripTrailing();
		}
		else {
			text = t.toString();
			final StackTraceElement[] trace = t.getStackTrace();
			if(MOut.debug != DEBUG_MODE.NO && trace.length > 0)
				text += "\n\tat " + trace[0];
		}
		MOut.iOut(System.err, text);
	}

	public static void print(final Object o) {
		MOut.iOut(System.out, String.valueOf(o));
	}

	public static void setDebug(final DEBUG_MODE mode) {
		MOut.debug = mode;
	}

	public static void setJavaErrors(final boolean show) {
		MOut.javaErrors = show;
	}

	public static void setLogDir(final MDir dir) {
		MOut.logFile = new File(dir.getFile(), MOut.LOG_FILE_NAME);
	}

	public static void setLogFile(final File file) {
		MOut.logFile = file;
	}

	/**
	 * Prints the stack of the caller.
	 */
	public static void trace() {
		final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		final StringBuilder sb = new StringBuilder("Trace:");
		// 0 = getStackTrace, 1 = this method
		for(int i = 2; i < stack.length; i++) {
			sb.append("\n\tat ");
			sb.append(stack[i]);
		}
		MOut.iOut(System.err, sb.toString());
	}

	private static void iOut(final PrintStream stream, final String text) {
		stream.println(text);
		if(MOut.logFile != null)
			try {
				Files.writeString(MOut.logFile.toPath(), text + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			catch(final IOException e) {
				System.err.println("Can't write log file: " + MOut.logFile.getAbsolutePath());
			}
	}

}
