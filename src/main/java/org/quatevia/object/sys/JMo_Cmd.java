package org.quatevia.object.sys;

import de.mn77.base.sys.cmd.SYSCMD_IO;
import de.mn77.base.sys.cmd.SysCmd;
import de.mn77.base.sys.cmd.SysCmdData;
import de.mn77.base.sys.cmd.SysCmdResult;

import org.quatevia.error.ExternalError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A system command line, run by the system shell. Each of the functions runs it:
 * live: with the console of this program, gives the exit value.
 * output / error: gives what the command wrote to its output / error stream.
 * buffer: gives [output, error, exit value].
 */
public class JMo_Cmd extends A_Object {

	private final ArgCallBuffer init;
	private String              command = null;


	public JMo_Cmd( final Call command ) {
		this.init = new ArgCallBuffer( 0, command );
	}


	@Override
	public void init( final CallRuntime cr ) {
		// Checked before the argument is evaluated.
		cr.getStrict().checkSandbox( cr, this.getTypeName() );
		this.command = this.init.init( cr, this, JMo_Str.class ).rawString();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Before init only the unevaluated argument can be shown.
		if( this.command == null ) return this.getTypeName() + "(" + this.init.toString( cr, STYPE.IDENT ) + ")";
		// Backslashes are escaped before quotes; the other order would double the backslash added
		// for each quote. Example: a"b gives Cmd("a\"b").
		return type == STYPE.REGULAR ? this.command : this.getTypeName() + "(\"" + this.command.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\")";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "live":
				cr.argsNone();
				return new JMo_Int( this.runLive( cr ) );
			case "output":
				cr.argsNone();
				// Each of output, error and buffer runs the command anew, so calling "output" and
				// then "error" runs it twice.
				return new JMo_Str( JMo_Cmd.cut( this.runBuffered( cr ).output ) );
			case "error":
				cr.argsNone();
				return new JMo_Str( JMo_Cmd.cut( this.runBuffered( cr ).error ) );
			case "buffer":
				cr.argsNone();
				final SysCmdResult r = this.runBuffered( cr );
				return new JMo_List( new I_Object[]{ new JMo_Str( JMo_Cmd.cut( r.output ) ), new JMo_Str( JMo_Cmd.cut( r.error ) ), new JMo_Int( r.result ) } );
			default:
				return null;
		}
	}

	/**
	 * The text without the line breaks at its end.
	 */
	protected static String cut( final String s ) {
		int end = s.length();
		// Only the end is cut: "ok\r\n\n" gives "ok", "\nok" stays, and a text of only line breaks
		// becomes empty.
		while( end > 0 && (s.charAt( end - 1 ) == '\n' || s.charAt( end - 1 ) == '\r') )
			end--;
		return s.substring( 0, end );
	}

	/**
	 * Runs the command by the system shell and waits for its end. Output and error are kept.
	 */
	protected SysCmdResult runBuffered( final CallRuntime cr ) {
		try {
			return new SysCmd().exec( new SysCmdData( true, true, SYSCMD_IO.BUFFER, this.command, null ) );
		}
		catch( final Exception e ) {
			// Any exception while starting or running is reported with the command text and the
			// exception message.
			throw new ExternalError( cr, "Can't execute command", this.command + " (" + e.getMessage() + ")" );
		}
	}

	/**
	 * Runs the command with the console of this program and gives its exit value.
	 */
	protected int runLive( final CallRuntime cr ) {
		try {
			return new SysCmd().exec( new SysCmdData( true, true, SYSCMD_IO.LIVE, this.command, null ) ).result;
		}
		catch( final Exception e ) {
			// Same report as in runBuffered.
			throw new ExternalError( cr, "Can't execute command", this.command + " (" + e.getMessage() + ")" );
		}
	}

}
