/*
 * Wraps an error as a script object, either around a caught Throwable or built by a script from a
 * message call and a detail call. call2 maps script method names to accessors. Message and detail
 * come from par1 and par2 when these are set; otherwise they come from the wrapped Throwable, and
 * its debug fields are read only when it is an ErrorBaseDebug. init binds both argument buffers as
 * strings, which the later (JMo_Str) casts on get() rely on. show prints through ErrorComposer,
 * and throw raises a CustomError so a script can rethrow what it caught.
 */
package org.quatevia.object.pseudo;

import de.mn77.base.data.filter.CutString;
import de.mn77.base.error.Err;

import org.quatevia.error.CustomError;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ErrorComposer;
import org.quatevia.util.Lib_Output;

public class JMo_Error extends A_Object {

	/**
	 * Source of the message and debug fields whenever par1 and par2 are null.
	 */
	private final Throwable     ex;
	/**
	 * Message (index 0) and detail (index 1) calls of a script-made error; both null when a
	 * Throwable is wrapped, so a null test tells which constructor was used.
	 */
	private final ArgCallBuffer par1, par2;


	public JMo_Error( final Call par1, final Call par2 ) {
		// A fresh Throwable keeps ex non-null. Its class is plain Throwable, not ErrorBaseDebug,
		// so call, file, line, source and instance answer nil for errors made this way.
		this.ex = new Throwable();
		this.par1 = new ArgCallBuffer( 0, par1 );
		this.par2 = new ArgCallBuffer( 1, par2 );
	}

	/**
	 * Wraps a runtime Throwable, so message and debug queries read from it.
	 */
	public JMo_Error( final Throwable t ) {
		this.ex = t;
		this.par1 = null;
		this.par2 = null;
	}

	@Override
	public void init( final CallRuntime cr ) {
		if(this.par1 != null)
			this.par1.init( cr, this, JMo_Str.class );
		if(this.par2 != null)
			this.par2.init( cr, this, JMo_Str.class );
	}


	// FUNKTIONEN //

	public I_Object mShow( final CallRuntime cr ) {
		cr.argsNone();
		// A script-made one is shown as its throw would show it
		final Throwable t = this.par2 == null ? this.ex : new CustomError( cr, this.iGetMessage(), ((JMo_Str)this.par2.get()).rawObject() );
		// The message is passed separately, so the composed text uses par1's string for a
		// script-made error.
		String s = new ErrorComposer( t, cr, this.iGetMessage() ).compose();
		Lib_Output.out( cr.getApp(), s, true );
		// Returns the error itself, so a script can chain further calls after show.
		return this;
	}


	// GENERAL //

	@Override
	public String toString() {
		// A null runtime makes the REGULAR branch use the buffers' plain toString.
		return this.toString( null, STYPE.REGULAR );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch(type) {
			case IDENT:
			case NESTED:
				// Gives only a type name: CustomError for a script-made error, otherwise the
				// wrapped class's simple name, such as Throwable.
				return (this.par1 != null && this.par2 != null) ? CustomError.class.getSimpleName() : this.ex.getClass().getSimpleName();
			case DESCRIBE:
				StringBuilder sb = new StringBuilder();
				sb.append( this.getTypeName() );
				if(this.par1 != null && this.par2 != null) {
					sb.append( '[' );
					sb.append( this.par1.toString( cr, STYPE.DESCRIBE ) );
					sb.append( ',' );
					sb.append( this.par2.toString( cr, STYPE.DESCRIBE ) );
					sb.append( ']' );
				}
				else {
					// A wrapped Throwable without debug info adds nothing, so DESCRIBE yields just
					// the type name.
					if(this.ex instanceof ErrorBaseDebug) {
						ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
						sb.append( "[\"" + this.iGetMessage() + "\"" );
						sb.append( ",\"" + ebd.getDetail() + "\"" );
						sb.append( ",\"" + ebd.getSource() + "\"" );
						sb.append( ']' );
					}
				}
				return sb.toString();
			case REGULAR:
				if(this.par1 != null && this.par2 != null) {
					if(cr == null)
						return "Error[" + this.par1.toString() + "," + this.par2.toString() + "]";
					else
						return "Error[" + this.par1.toString( cr, STYPE.IDENT ) + "," + this.par2.toString( cr, STYPE.IDENT ) + "]";
				}
				// For message "x", detail "y" and source "a.jmo:3" this builds
				// Error["x","y","a.jmo:3"].
				if(this.ex instanceof ErrorBaseDebug) {
					ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
					String result = "Error[\"" + this.iGetMessage() + "\"";
					result += ",\"" + ebd.getDetail() + "\"";
					result += ",\"" + ebd.getSource() + "\"";
					return result + "]";
				}
				// Other throwables fall back to Java's toString, which is the class name followed
				// by the message.
				return this.ex.toString();
		}
		// Unreachable.
		throw Err.impossible( type );
	}


	// CALL2 //

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// Each case handles one script method name; any other name falls through to null.
		switch(method) {
			case "call":
				return this.mErrorBaseDebug( cr, EBD.CALL );
			case "detail":
				return this.mErrorBaseDebug( cr, EBD.DETAIL );
			case "file":
				return this.mFileLine( cr, true );
			case "group":
				return this.mErrorBaseDebug( cr, EBD.GROUP );
			case "info":
				return this.mInfo( cr );
			case "instance":
				return this.mErrorBaseDebug( cr, EBD.INSTANCE );
			case "line":
				return this.mFileLine( cr, false );
			case "message":
				cr.argsNone();
				return new JMo_Str( this.iGetMessage() );
			case "show":
				return this.mShow( cr );
			case "source":
				return this.mErrorBaseDebug( cr, EBD.SOURCE );
			case "throw":
				this.mThrow( cr );
				// mThrow throws on every path, so this result only satisfies the return type.
				return new ExecutedCallResult( Nil.NIL );
		}
		return null;
	}


	// PRIVATE //

	/**
	 * @return The requested debug text, or null if the error carries no debug info.
	 */
	private String iErrorBaseDebugText( CallRuntime cr, EBD source ) {
		// A script-made one gives its own detail. Errors without debug info give null here, which
		// callers turn into nil.
		if(source == EBD.DETAIL && this.par2 != null) return ((JMo_Str)this.par2.get()).rawObject();
		// Checked after the detail shortcut, so a script-made error still answers detail while all
		// its other queries give null.
		if(this.ex instanceof ErrorBaseDebug == false) return null;
		String s = null;
		ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
		switch(source) {
			case SOURCE:
				s = ebd.getSource();
				break;
			case CALL:
				s = ebd.getCall();
				break;
			case DETAIL:
				s = ebd.getDetail();
				break;
			case INSTANCE:
				s = ebd.getInstance();
				break;
			case GROUP:
				// group is derived from the wrapped error's class rather than from a stored field.
				s = this.ex.getClass().getSimpleName();
				break;
			default:
				Err.impossible( source );
		}
		return s;
	}

	private String iGetMessage() {
		// For a wrapped error, the message is the Throwable's own, which may be null.
		return this.par1 != null ? ((JMo_Str)this.par1.get()).rawObject() : this.ex.getMessage();
	}

	private I_Object mErrorBaseDebug( CallRuntime cr, EBD source ) {
		cr.argsNone();
		String value = this.iErrorBaseDebugText( cr, source );
		// A missing text becomes nil for the script, not an empty string.
		return value == null ? Nil.NIL : new JMo_Str( value );
	}

	private I_Object mFileLine( CallRuntime cr, boolean useFile ) {
		cr.argsNone();
		// Script-made errors and plain throwables have no source, so file and line both give nil.
		if(this.ex instanceof ErrorBaseDebug == false) return Nil.NIL;
		String source = ((ErrorBaseDebug)this.ex).getSource();
		if(useFile) {
			// For a source like "main.jmo:12" the file is "main.jmo"; the check below strips a
			// colon if the cut kept one.
			String file = CutString.tillFirst( source, ':', false );
			// Remove trailing colon if present
			if(file.length() > 0 && file.charAt( file.length() - 1 ) == ':') file = file.substring( 0, file.length() - 1 );
			return new JMo_Str( file );
		}
		else {
			// From "main.jmo:12" the remainder "12" parses to 12; an empty remainder gives nil
			// without parsing.
			String line = CutString.right( source, ":" );
			// Remove leading colon if present
			if(line.length() > 0 && line.charAt( 0 ) == ':') line = line.substring( 1 );
			return line.length() == 0 ? Nil.NIL : new JMo_Int( Integer.parseInt( line ) );
		}
	}

	private I_Object mInfo( CallRuntime cr ) {
		cr.argsNone();
		// For a script-made error with message "bad" and detail "x", the source query returns
		// null, so the result is "bad | x".
		String result = this.iGetMessage();
		String value = this.iErrorBaseDebugText( cr, EBD.DETAIL );
		// Detail and source are left out when absent, giving "message | detail | source" or less.
		if(value != null) result += " | " + value;
		value = this.iErrorBaseDebugText( cr, EBD.SOURCE );
		if(value != null) result += " | " + value;
		return new JMo_Str( result );
	}

	private void mThrow( final CallRuntime cr ) {
		cr.argsNone();
		// A script-made error is thrown with its own message and detail, so a catcher sees the
		// same pair.
		if(this.par1 != null && this.par2 != null)
			throw new CustomError( cr, this.iGetMessage(), ((JMo_Str)this.par2.get()).rawObject() );
		// A wrapped error is rethrown with its REGULAR text as the detail, for example
		// Error["x","y","a.jmo:3"].
		throw new CustomError( cr, "Thrown again", this.toString( cr, STYPE.REGULAR ) );
	}


	// SUBCLASSES //

	private enum EBD {
		/**
		 * Selectors for iErrorBaseDebugText: GROUP reads the class name, and the others read
		 * ErrorBaseDebug getters.
		 */
		SOURCE,
		CALL,
		DETAIL,
		INSTANCE,
		GROUP
	}

}
