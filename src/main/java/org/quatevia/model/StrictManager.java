package org.quatevia.model;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.parser.PARSER_LEVEL;
import org.quatevia.runtime.CallRuntime;

/**
 * The strict settings of an App: the level, which forbids tricks of the syntax, the sandbox and
 * some switches.
 */
public class StrictManager {

	private final App    app;
	/**
	 * Starts at the most open level. set can only raise it.
	 */
	private PARSER_LEVEL level         = PARSER_LEVEL.OPEN;
	private boolean      sandbox       = false;
	private boolean      noJava        = false;
	private boolean      noWarnings    = false;
	private boolean      lazyErrors    = false;
	private boolean      unsafeHotCode = false;


	public StrictManager( final App app ) {
		this.app = app;
	}


	/**
	 * An auto-block (Int or Bool with a block but without function) is a trick of level HIGH.
	 */
	public void checkAutoBlock( final CallRuntime cr ) {
		if( !PARSER_LEVEL.HIGH.isAllowed( this.level ) ) throw new CodeError( cr, "Strict! Auto-Block is forbidden!", "Please use a function like '.times' or '.if'." );
	}

	/**
	 * Arguments without brackets are a trick of level MEDIUM.
	 */
	public void checkOpenArg( final DebugInfo debug ) {
		if( !PARSER_LEVEL.MEDIUM.isAllowed( this.level ) ) throw new CodeError( "Strict! Open argument is forbidden!", "Please use brackets for arguments.", debug );
	}

	/**
	 * Switches, that loosen the rules, are forbidden from level HIGH on.
	 */
	public void checkParseTimeSwitch( final String name, final DebugInfo debug ) {
		switch( name ) {
			case "lazyErrors":
			case "errorsLazy":
			case "unsafeHotCode":
			case "debug":
				// Any other name passes without a check.
				if( !PARSER_LEVEL.HIGH.isAllowed( this.level ) ) throw new CodeError( "Strict! Parsetime-Command is forbidden!", name, debug );
		}
	}

	public void checkSandbox( final CallRuntime cr, final String what ) {
		if( this.sandbox ) throw new CodeError( cr, "Sandbox! Access denied!", "Not allowed in the sandbox: " + what );
	}

	/**
	 * Checks a parse-time switch line: nothing is allowed in the sandbox, no Java import with
	 * 'noJava'.
	 */
	public void checkSandbox( final DebugInfo debug, final String what ) {
		if( this.sandbox ) throw new CodeError( "Sandbox! Access denied!", "Not allowed in the sandbox: " + what, debug );
		// With 'noJava', only Java import lines are refused here. Other lines still pass.
		if( this.noJava && StrictManager.iIsJavaImport( what ) ) throw new CodeError( "Java is forbidden!", "Java access is switched off: " + what, debug );
	}

	/**
	 * Java classes are refused in the sandbox and with 'noJava'.
	 */
	public void checkJava( final DebugInfo debug, final String what ) {
		// The sandbox check comes first, so in the sandbox its message is the one reported.
		this.checkSandbox( debug, what );
		if( this.noJava ) throw new CodeError( "Java is forbidden!", "Java access is switched off: " + what, debug );
	}

	/**
	 * The short imports ">>file", ">?class" and ">*package" are a trick of level HIGH.
	 */
	public void checkShortImports( final DebugInfo debug ) {
		if( !PARSER_LEVEL.HIGH.isAllowed( this.level ) ) throw new CodeError( "Strict! Short import is forbidden!", "Please use 'include', 'class' or 'package'.", debug );
	}

	/**
	 * Running code in the current App needs the switch "unsafeHotCode".
	 */
	public void checkUnsafeHotCode( final CallRuntime cr, final String what ) {
		// The sandbox refuses hot code even when the switch is set.
		this.checkSandbox( cr, what );
		if( !this.unsafeHotCode ) throw new CodeError( cr, "Unsafe hot code is forbidden!", "Use the switch '>unsafeHotCode' to allow: " + what );
	}

	public boolean isLazyErrors() {
		return this.lazyErrors;
	}

	public boolean isNoWarnings() {
		return this.noWarnings;
	}

	/**
	 * An automatic conversion of atomic arguments is a trick of level HIGH.
	 */
	public boolean isValid_ArgConvert() {
		return PARSER_LEVEL.HIGH.isAllowed( this.level );
	}

	/**
	 * The auto-property "name = value" is a trick of level MEDIUM.
	 */
	public boolean isValid_AutoProperty() {
		return PARSER_LEVEL.MEDIUM.isAllowed( this.level );
	}

	/**
	 * Sets the strict level. It can't be lowered.
	 */
	public void set( final PARSER_LEVEL newLevel, final DebugInfo debug ) {
		// Levels compare by declaration order. Setting the same level again is allowed.
		if( newLevel.ordinal() < this.level.ordinal() ) throw new CodeError( "Strict level can't be lowered", "Current: " + this.level.name() + ", got: " + newLevel.name(), debug );
		this.level = newLevel;
		// The parse manager is told the new level as well.
		this.app.parsemanager_func.strictLevel( newLevel );
	}

	public void setClearFlow() {
		// Nothing in the program reads a clean-flow mode.
	}

	public void setLazyErrors() {
		this.lazyErrors = true;
	}

	public void setNoJava() {
		this.noJava = true;
	}

	public void setNoWarnings() {
		this.noWarnings = true;
	}

	/**
	 * From now on no file, command, Java or app access, and no more parse-time switches.
	 */
	public void setSandbox() {
		this.sandbox = true;
		// The parse manager is told of the sandbox as well.
		this.app.parsemanager_func.strictSandbox();
	}

	public void setUnsafeHotCode() {
		this.unsafeHotCode = true;
	}

	public void setWebstart() {
		// Nothing in the program reads a webstart mode.
	}

	private static boolean iIsJavaImport( final String line ) {
		// A leading '>' is dropped, so ">?Foo", "?Foo" and "> class x" all count as Java imports.
		final String s = line.startsWith( ">" ) ? line.substring( 1 ).trim() : line.trim();
		return s.startsWith( "?" ) || s.startsWith( "*" ) || s.startsWith( "class" ) || s.startsWith( "package" );
	}

}
