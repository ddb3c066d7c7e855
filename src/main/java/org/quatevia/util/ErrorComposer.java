/*
 * Builds a text error report from a Throwable. The report has an error-type line, a message line,
 * optional detail lines and an aligned table of source locations. The constructor fills the table
 * and the column widths right away, and compose only formats them. Rows come from the exception's
 * call-runtime chain when it carries one. Then the current call is added, or, without a current
 * call, the exception's own file and line, or else the Java stack frames.
 */
package org.quatevia.util;

import de.mn77.base.data.convert.ConvertObject;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.I_ErrorDetails;

import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.Call;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class ErrorComposer {

	private final String        message;
	private final String        group;
	private final ErrorBaseDebug ebd;
	private final Throwable      ex;
	/**
	 * Three columns per row: file, line number (may be null) and call text (may be null).
	 */
	ArrayTable<Object> tab     = new ArrayTable<>(3);
	private int        maxFile   = 0;
	private int        maxLine   = 0;
	/**
	 * maxFile and maxLineNr hold the longest file name and the largest line number. maxLine is the
	 * digit count of maxLineNr, set at the end of iComposeTable.
	 */
	private int        maxLineNr = 0;


	public ErrorComposer(final Throwable ex, final CallRuntime cr) {
		this(ex, cr, null);
	}

	public ErrorComposer(final Throwable ex, final CallRuntime cr, final String message) {
		this.ex = ex;
		this.message = message;
		this.ebd = ex instanceof ErrorBaseDebug ? (ErrorBaseDebug)ex : null;
		this.group = Lib_Error.errorTypeString(ex);

		this.iComposeTable(cr, ex);
	}

	public String compose() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Error   : ");
		sb.append(this.group);
		sb.append("\nMessage : ");
		// An explicit message wins; otherwise messages are collected from the exception.
		final String usedMessage = this.message != null ? this.message : Lib_Error.collectMessages(this.ex);
		sb.append(usedMessage);
		sb.append('\n');

		if(this.ex instanceof I_ErrorDetails)
			for(final Object o : ((I_ErrorDetails)this.ex).getDetails()) {
				// Only exceptions that are not ErrorBaseDebug get the "Detail  : " label.
				if(!(this.ex instanceof ErrorBaseDebug)) sb.append("Detail  : ");
				sb.append(ConvertObject.toText(o));
				sb.append('\n');
			}

		for(final Object[] row : this.tab) {
			sb.append("  ");
			sb.append('@');
			sb.append(' ');
			sb.append(FormString.width(this.maxFile, (String)this.iEmpty(row[0]), false));
			sb.append(' ');
			if(row[1] != null) {
				sb.append(':');
				final String line = "" + row[1];
				sb.append(line);
				sb.append(Lib_String.sequence(' ', this.maxLine - line.length()));
			}
			if(row[2] != null) {
				sb.append("    ");
				sb.append(row[2]);
			}
			sb.append('\n');
		}

		// Drops the final newline. The message line always ends with '\n', so at least one
		// character exists.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	private void iAdd(String file, final Integer rawLine, final String s) {
		file = (String)this.iEmpty(file);
		final int lenFile = file.length();
		if(lenFile > this.maxFile) this.maxFile = lenFile;
		if(rawLine != null && rawLine > this.maxLineNr) this.maxLineNr = rawLine;
		this.tab.addRow(file, rawLine, s);
	}

	private void iComposeTable(final CallRuntime cr, Throwable t) {
		Call last  = null;
		Call first = null;

		if(this.ebd != null) {
			CallRuntime crv = this.ebd.getCallRuntime();
			// Walks from the exception's runtime up through its parents. A call equal to the one
			// just added is skipped, so only directly repeated calls collapse.
			while(crv != null) {
				if(crv.call != null)
					if(crv.call != last) {
						final Call c = crv.call;
						if(first == null) first = c;
						this.iAdd(c.debugInfo.getRawFile(), c.debugInfo.getRawLine(), c.toString(cr, STYPE.IDENT));
						last = c;
					}
				crv = crv.parent;
			}
		}

		// IF there is a current call
		if(cr != null && cr.call != null) {
			final Call c = cr.call;
			// The current call is added only when it differs from both the last and the first
			// chain entry, and only if its text is not empty.
			if(last == null || c != last)
				if(first == null || c != first) {
					final String s = c.toString(cr, STYPE.IDENT);
					if(s.length() > 0) this.iAdd(c.debugInfo.getRawFile(), c.debugInfo.getRawLine(), s);
				}
		}
		// NO current call
		else
			// IF is a Jaymo Exception
			if(this.ebd != null) {
				final String file = this.ebd.getFile();
				final Integer line = this.ebd.getLine();

				// Adds a row only when a file or a line is known.
				if(file != null || line != null) this.iAdd(file, line, null);
			}
			// IF not a Jaymo Exception
			else {
				// Without debug data, each Java stack frame becomes a row with the method name as
				// text.
				final StackTraceElement[] array = t.getStackTrace();
				for(final StackTraceElement ste : array)
					this.iAdd(ste.getFileName(), ste.getLineNumber(), ste.getMethodName());
			}
		// With no numbered rows maxLineNr stays 0, which gives a width of 1.
		this.maxLine = ("" + this.maxLineNr).length();
	}

	private Object iEmpty(final Object o) {
		return o == null ? "" : o;
	}
}
