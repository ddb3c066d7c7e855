package org.quatevia.error;

import de.mn77.base.error.I_ErrorDetails;

import org.quatevia.parser.I_DebugInfoSource;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * An error with message, detail and the place where it happened: a CallRuntime at run time or a
 * DebugInfo at parse time.
 */
public abstract class ErrorBaseDebug extends ErrorBase implements I_ErrorDetails {

	private static final long serialVersionUID = 1L;

	private final String      detail;
	private final CallRuntime cr;
	private final DebugInfo   debugInfo;


	public ErrorBaseDebug( final CallRuntime cr, final String message, final String detail ) {
		this( null, cr, message, detail );
	}

	public ErrorBaseDebug( final Throwable cause, final CallRuntime cr, final String message, final String detail ) {
		super( message, cause );
		this.detail = detail;
		this.cr = cr;
		// Without a CallRuntime, or one without a call, there is no place, and getFile, getLine
		// and getSource give null.
		this.debugInfo = cr == null || cr.call == null ? null : cr.getDebugInfo();
	}

	public ErrorBaseDebug( final String message, final String detail, final DebugInfo debugInfo ) {
		super( message );
		this.detail = detail;
		// A parse-time error has no CallRuntime, so getCall and getInstance give null.
		this.cr = null;
		this.debugInfo = debugInfo;
	}

	public ErrorBaseDebug( final String message, final String detail, final I_DebugInfoSource source ) {
		this( message, detail, source == null ? null : source.getDebugInfo() );
	}


	/**
	 * The text of the call, where the error happened, or null.
	 */
	public String getCall() {
		if( this.cr == null || this.cr.call == null ) return null;
		return this.cr.call.toString( this.cr, STYPE.IDENT );
	}

	public CallRuntime getCallRuntime() {
		return this.cr;
	}

	public String getDetail() {
		return this.detail;
	}

	/**
	 * Lines to show below the message.
	 */
	@Override
	public Object[] getDetails() {
		// Without a detail no extra line is shown.
		return this.detail == null
			? new Object[0]
			: new Object[]{ "Detail  : " + this.detail };
	}

	public String getFile() {
		return this.debugInfo == null ? null : this.debugInfo.getRawFile();
	}

	/**
	 * The instance, where the error happened, or null.
	 */
	public String getInstance() {
		if( this.cr == null || this.cr.instance == null ) return null;
		return this.cr.instance.toString();
	}

	/**
	 * Integer rather than int, so a missing place can be null.
	 */
	public Integer getLine() {
		return this.debugInfo == null ? null : this.debugInfo.getRawLine();
	}

	/**
	 * "file:line"
	 */
	public String getSource() {
		return this.debugInfo == null ? null : this.debugInfo.toString();
	}

}
