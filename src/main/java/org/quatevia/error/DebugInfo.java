package org.quatevia.error;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;

/**
 * Where a piece of code comes from: file (may be null) and line.
 */
public class DebugInfo {

	/**
	 * Null for code without a file; every getter handles that case.
	 */
	private final String file;
	private final int    line;


	public DebugInfo( final String file, final int line ) {
		this.file = file;
		this.line = line;
	}


	public I_Object getFile() {
		// The script sees a missing file as nil, never as Java null.
		return this.file == null ? Nil.NIL : new JMo_Str( this.file );
	}

	public I_Object getLine() {
		return new JMo_Int( this.line );
	}

	public String getRawFile() {
		return this.file;
	}

	public int getRawLine() {
		return this.line;
	}

	/**
	 * For example "main.qv:12", or ":12" without a file.
	 */
	@Override
	public String toString() {
		return (this.file == null ? "" : this.file) + ":" + this.line;
	}

}
