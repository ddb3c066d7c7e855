package org.quatevia.object.atom;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Base of Char and Str. call3 maps the methods of both to the hooks below.
 */
public abstract class A_Chars extends A_Atomic implements I_Chars {

	/**
	 * Same type (Char or Str) and same text.
	 */
	@Override
	public boolean equals( final Object other ) {
		if( this == other ) return true;
		if( !(other instanceof A_Chars) ) return false;
		final A_Chars o = (A_Chars)other;
		// A Char and a Str with the same text are not equal here; only equalsLazy joins them.
		return this.getEnum() == o.getEnum() && this.rawString().equals( o.rawString() );
	}

	/**
	 * Also true for a Char and a Str with the same text.
	 */
	@Override
	public boolean equalsLazy( final Object other ) {
		// Char 'a' and Str "a" match lazily; other atoms fall back to comparing the text forms.
		if( other instanceof A_Chars ) return this.rawString().equals( ((A_Chars)other).rawString() );
		return super.equalsLazy( other );
	}

	@Override
	public int hashCode() {
		// Only the text is hashed, so a Char and a Str with the same text share a hash, which
		// equals allows.
		return this.rawString().hashCode();
	}


	// --- Dispatch ---

	@Override
	protected final I_Object call3( final CallRuntime cr, final String method ) {
		// Shared by Char and Str; unknown names go on to call4.
		switch( method ) {
			case "+":
			case "add":
				return this.mAdd( cr );
			case "*":
			case "mul":
				return this.mMultiply( cr );
			case "caseUp":
				return this.mCaseUp( cr );
			case "caseDown":
				return this.mCaseDown( cr );
			case "changeChar":
				return this.mChangeChar( cr );
			case "charAt":
				return this.mCharAt( cr, false );
			// true selects the lazy form: a position outside gives nil instead of an error.
			case "charAtLazy":
				return this.mCharAt( cr, true );
			case "select":
				return this.mSelect( cr, false );
			case "selectLazy":
				return this.mSelect( cr, true );
			case "update":
				return this.mUpdate( cr, false );
			case "updateLazy":
				return this.mUpdate( cr, true );
			case "isBlank":
				cr.argsNone();
				return JMo_Bool.getObject( this.charsIsBlank() );
			case "isCaseDown":
				cr.argsNone();
				return JMo_Bool.getObject( this.charsIsCaseDown() );
			case "isCaseUp":
				cr.argsNone();
				return JMo_Bool.getObject( this.charsIsCaseUp() );
			case "isNumber":
				cr.argsNone();
				return JMo_Bool.getObject( this.charsIsNumber() );
			default:
				return this.call4( cr, method );
		}
	}

	protected abstract I_Object call4( CallRuntime cr, String method );


	// --- Hooks ---

	/**
	 * True if every char is blank (space, tab, line break ...).
	 */
	protected abstract boolean charsIsBlank();

	/**
	 * True if there is no upper case letter.
	 */
	protected abstract boolean charsIsCaseDown();

	/**
	 * True if there is no lower case letter.
	 */
	protected abstract boolean charsIsCaseUp();

	/**
	 * True if every char is a digit.
	 */
	protected abstract boolean charsIsNumber();

	/**
	 * Appends the text of all arguments.
	 */
	protected abstract JMo_Str mAdd( CallRuntime cr );

	protected abstract A_Chars mCaseDown( CallRuntime cr );

	protected abstract A_Chars mCaseUp( CallRuntime cr );

	/**
	 * Replaces the char at a position: (position, chars).
	 */
	protected abstract A_Chars mChangeChar( CallRuntime cr );

	/**
	 * The char at a position. Lazy gives nil for a position outside.
	 */
	protected abstract I_Object mCharAt( CallRuntime cr, boolean lazy );

	/**
	 * Repeats the text.
	 */
	protected abstract JMo_Str mMultiply( CallRuntime cr );

	/**
	 * The chars at the given positions.
	 */
	protected abstract I_Object mSelect( CallRuntime cr, boolean lazy );

	/**
	 * Puts the first argument at the positions given by the following arguments.
	 */
	protected abstract JMo_Str mUpdate( CallRuntime cr, boolean lazy );

}
