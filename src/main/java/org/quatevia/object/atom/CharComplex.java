/*
 * Represents a script Char by its full Unicode code point, held in cuc, so chars beyond the basic
 * plane keep their value. Text, case, ord, unicode, increment, repeat and select work on that code
 * point rather than on the single char kept by JMo_Char. Any other method name goes on to
 * JMo_Char's call4. Results that build text are marked as complex Str.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Chars;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Sequence;

/**
 * A Char given by its code point, which may lie beyond the basic plane.
 */
public class CharComplex extends JMo_Char {

	private final ComplexUnicodeChar cuc;


	public CharComplex( final ComplexUnicodeChar cuc ) {
		// The simple char tests of JMo_Char read this char. Beyond the basic plane it is the high
		// surrogate, which is no letter, digit or blank.
		super( cuc.codepoint <= 0xFFFF ? (char)cuc.codepoint : Character.highSurrogate( cuc.codepoint ) );
		this.cuc = cuc;
	}

	public CharComplex( final int codePoint ) {
		this( new ComplexUnicodeChar( codePoint ) );
	}


	@Override
	public int getCodePoint() {
		return this.cuc.codepoint;
	}

	@Override
	public String getTypeName() {
		return "Char";
	}

	@Override
	public boolean isComplex() {
		return true;
	}

	@Override
	public ComplexUnicodeChar rawObject() {
		return this.cuc;
	}

	@Override
	public String rawString() {
		return this.cuc.toString();
	}

	@Override
	public String toString( final STYPE type ) {
		// REGULAR gives the bare char, NESTED the escaped form without quotes, and every other
		// form adds single quotes.
		if( type == STYPE.REGULAR ) return this.rawString();
		final boolean quote = type != STYPE.NESTED;
		final StringBuilder sb = new StringBuilder();
		if( quote ) sb.append( '\'' );
		// Only a basic-plane char without a variation selector is escaped; any other char is
		// appended as it is.
		if( this.cuc.codepoint <= 0xFFFF && !this.cuc.hasVariationSelector() )
			Lib_Chars.escapeSpecialChar( sb, (char)this.cuc.codepoint );
		else
			sb.append( this.rawString() );
		if( quote ) sb.append( '\'' );
		return sb.toString();
	}


	@Override
	protected I_Object call4( final CallRuntime cr, final String method ) {
		if( method.equals( "isLetter" ) ) {
			cr.argsNone();
			// Tests the code point itself, because the char stored in the superclass is only a
			// surrogate for chars beyond the basic plane.
			return JMo_Bool.getObject( Character.isLetter( this.cuc.codepoint ) );
		}
		return super.call4( cr, method );
	}

	@Override
	protected JMo_Str mAdd( final CallRuntime cr ) {
		// Needs at least one argument of any type; each is converted to Str text and appended in
		// order, e.g. 'a' with 1 and "b" gives "a1b".
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		final StringBuilder sb = new StringBuilder( this.rawString() );
		for( final I_Object arg : args )
			sb.append( Lib_Convert.toStr( cr, arg ).rawString() );
		return new JMo_Str( sb.toString(), true );
	}

	@Override
	protected JMo_Char mCaseDown( final CallRuntime cr ) {
		cr.argsNone();
		// Character.toLowerCase(int) maps the whole code point and returns it unchanged where
		// there is no case mapping.
		return new CharComplex( Character.toLowerCase( this.cuc.codepoint ) );
	}

	@Override
	protected JMo_Char mCaseUp( final CallRuntime cr ) {
		cr.argsNone();
		return new CharComplex( Character.toUpperCase( this.cuc.codepoint ) );
	}

	@Override
	protected JMo_Char mIncDec( final CallRuntime cr, final boolean inc ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// The step is 1 without an argument, else any atom converted to int, e.g. 'a' (97) inc 2
		// gives 99, which is 'c'.
		final int step = args.length == 0 ? 1 : Lib_Convert.toInt( cr, cr.argType( args[0], I_Atomic.class ) );
		final int res = inc ? this.cuc.codepoint + step : this.cuc.codepoint - step;
		// A result below 0 or above Character.MAX_CODE_POINT (0x10FFFF) raises an error instead of
		// making an invalid char.
		Lib_Error.ifNotBetween( cr, 0, Character.MAX_CODE_POINT, res, "value for Char" );
		return new CharComplex( res );
	}

	@Override
	protected JMo_Str mMultiply( final CallRuntime cr ) {
		final int n = Lib_Convert.toInt( cr, cr.arg( this, I_IntNumber.class ) );
		// A negative count is raised to 0, so it yields an empty Str instead of failing in
		// String.repeat.
		return new JMo_Str( this.rawString().repeat( Math.max( 0, n ) ), true );
	}

	@Override
	protected JMo_Int mOrd( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Int( this.cuc.codepoint );
	}

	@Override
	protected JMo_List mSelect( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] args = cr.argsVar( this, 0, I_IntNumber.class );
		final SimpleList<I_Object> list = new SimpleList<>( args.length );
		for( final I_Object arg : args ) {
			// The Char counts as a sequence of length 1: a position that resolves to 1 gives this
			// char and any other resolved position gives nil. The lazy flag is passed to
			// realPosition, which decides how positions outside are handled.
			final int pos = Lib_Sequence.realPosition( cr, Lib_Convert.toInt( cr, arg ), 1, lazy );
			list.add( pos == 1 ? this : Nil.NIL );
		}
		return new JMo_List( list );
	}

	@Override
	protected JMo_Str mUnicode( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Str( Lib_Chars.toUnicode( this.cuc.codepoint ), false );
	}

}
