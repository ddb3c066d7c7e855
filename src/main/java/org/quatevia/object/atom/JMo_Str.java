/*
 * Holds an immutable text and implements the Chars operations on it for the script runtime. Most
 * operations that work by position first turn the text into an array of code points, read or
 * change that array, and build a new JMo_Str from it, so this instance is never changed. The
 * complex flag is computed once in the constructor and lets iLength skip counting code points for
 * plain text. call4 dispatches the two Str-only methods, fill and format, and returns null for any
 * other name.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.struct.SimpleList;

import java.util.Arrays;
import java.util.Locale;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.COMPARE;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Chars;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Sequence;
import org.quatevia.util.Lib_StrFormat;

/**
 * A text. Positions count Unicode code points, so a char beyond the basic plane is one char.
 */
public class JMo_Str extends A_Chars {

	private final String  value;
	/**
	 * True when the text may hold chars beyond the basic plane. mAdd, mCaseDown, mCaseUp and
	 * mMultiply pass it on, and it decides how iLength counts.
	 */
	private final boolean complex;


	public JMo_Str( final String s ) {
		this( s, false );
	}

	/**
	 * @param isComplex the text holds chars beyond the basic plane. It is also set if the text shows it.
	 */
	public JMo_Str( final String s, final boolean isComplex ) {
		this.value = s;
		// Sets the flag whenever the UTF-16 length and the code point count differ. A text with
		// one char beyond the basic plane has length 2 but one code point, so it becomes complex
		// even if false was passed.
		this.complex = isComplex || s.length() != s.codePointCount( 0, s.length() );
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.STR;
	}

	@Override
	public boolean isComplex() {
		return this.complex;
	}

	@Override
	public Boolean isGreater3( final I_Atomic other ) {
		// String.compareTo orders by UTF-16 units, so "b" is greater than "a". Any atom that is
		// not a text gives null, meaning not comparable.
		return other instanceof I_Chars
			? this.value.compareTo( ((I_Chars)other).rawString() ) > 0
			: null;
	}

	@Override
	public String rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return this.value;
	}

	/**
	 * REGULAR is the bare text, NESTED the escaped text, IDENT and DESCRIBE the escaped text in
	 * double quotes, as a literal is written.
	 */
	@Override
	public String toString( final STYPE type ) {
		switch( type ) {
			case REGULAR:
				return this.value;
			case NESTED:
				return Lib_Chars.escapeSpecialChars( this.value, false, false );
			// Every STYPE other than REGULAR and NESTED falls through to the quoted form.
			default:
				return '"' + Lib_Chars.escapeSpecialChars( this.value, false, true ) + '"';
		}
	}


	// --- Dispatch ---

	@Override
	protected I_Object call4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "fill":
				return this.mFill( cr );
			case "format":
				return this.mFormat( cr );
			default:
				return null;
		}
	}


	// --- Chars ---

	@Override
	protected boolean charsIsBlank() {
		return this.value.isBlank();
	}

	@Override
	protected boolean charsIsCaseDown() {
		// Needs at least one lowercase and no uppercase code point, so "abc1" is true while "123"
		// and "" are false.
		return this.value.codePoints().anyMatch( Character::isLowerCase ) && this.value.codePoints().noneMatch( Character::isUpperCase );
	}

	@Override
	protected boolean charsIsCaseUp() {
		return this.value.codePoints().anyMatch( Character::isUpperCase ) && this.value.codePoints().noneMatch( Character::isLowerCase );
	}

	@Override
	protected boolean charsIsNumber() {
		// The empty check matters because allMatch is true on an empty stream, so "" would
		// otherwise count as a number.
		return !this.value.isEmpty() && this.value.codePoints().allMatch( Character::isDigit );
	}

	@Override
	protected JMo_Int getLength( final CallRuntime cr ) {
		return new JMo_Int( this.iLength() );
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		// No text is larger than all others, so asking for a maximum always fails.
		throw this.newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// The empty text sorts before every other text under compareTo, so it serves as the
		// minimum.
		return new JMo_Str( "", false );
	}

	@Override
	protected JMo_Str mAdd( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		final StringBuilder sb = new StringBuilder( this.value );
		// The result is complex as soon as this text or any argument is. The constructor would
		// also detect this from the joined text.
		boolean resultIsComplex = this.complex;

		for( final I_Object arg : args ) {
			// Each argument is converted to a Str first, so numbers and other values are appended
			// in their text form.
			final JMo_Str s = Lib_Convert.toStr( cr, arg );
			sb.append( s.value );
			if( s.complex ) resultIsComplex = true;
		}
		return new JMo_Str( sb.toString(), resultIsComplex );
	}

	@Override
	protected JMo_Str mCaseDown( final CallRuntime cr ) {
		cr.argsNone();
		// Locale.ROOT makes the result independent of the JVM's default locale, for example for
		// the Turkish dotted and dotless i.
		return new JMo_Str( this.value.toLowerCase( Locale.ROOT ), this.complex );
	}

	@Override
	protected JMo_Str mCaseUp( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Str( this.value.toUpperCase( Locale.ROOT ), this.complex );
	}

	/**
	 * (position, chars): the char at the position is replaced by the first char of the argument.
	 */
	@Override
	protected JMo_Str mChangeChar( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_IntNumber.class, I_Chars.class );
		final int[] cps = this.iCodePoints();
		// Called with lazy false, so the code expects a valid 1-based position back and does not
		// test for -1.
		final int pos = Lib_Sequence.realPosition( cr, ((I_IntNumber)args[0]).rawInt( cr ), cps.length, false );
		final String n = ((I_Chars)args[1]).rawString();
		// Only the first code point of the argument is used. An empty argument has none, so it is
		// an error.
		if( n.isEmpty() ) throw new RuntimeError( cr, "Missing char", "Got an empty text for position " + pos );

		cps[pos - 1] = n.codePointAt( 0 );
		return JMo_Str.iOf( cps );
	}

	@Override
	protected I_Object mCharAt( final CallRuntime cr, final boolean lazy ) {
		final int[] cps = this.iCodePoints();
		final int pos = Lib_Sequence.realPosition( cr, cr.arg( this, I_IntNumber.class ).rawInt( cr ), cps.length, lazy );
		// When lazy, realPosition gives -1 for a position outside the text, and that yields nil
		// instead of a char.
		return pos == -1 ? Nil.NIL : JMo_Str.iChar( cps[pos - 1] );
	}

	@Override
	protected JMo_Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		final String other = cr.arg( this, I_Chars.class ).rawString();
		final int c = this.value.compareTo( other );
		return A_Atomic.compareResult( c, m );
	}

	@Override
	protected JMo_Str mMultiply( final CallRuntime cr ) {
		final int n = Lib_Convert.toInt( cr, cr.arg( this, I_IntNumber.class ) );
		// repeat with 0 gives the empty text, and "ab" times 3 gives "ababab".
		if( n < 0 ) throw new RuntimeError( cr, "Invalid number of repetitions", "Got: " + n );
		return new JMo_Str( this.value.repeat( n ), this.complex );
	}

	/**
	 * A List with the chars at the given positions. Lazy gives nil for a position outside.
	 */
	@Override
	protected JMo_List mSelect( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] args = cr.argsVar( this, 0, I_IntNumber.class );
		final int[] cps = this.iCodePoints();
		final SimpleList<I_Object> list = new SimpleList<>( args.length );

		for( final I_Object arg : args ) {
			final int pos = Lib_Sequence.realPosition( cr, Lib_Convert.toInt( cr, arg ), cps.length, lazy );
			// Positions may repeat, and each one adds an entry, so the list has one item per
			// argument.
			list.add( pos == -1 ? Nil.NIL : JMo_Str.iChar( cps[pos - 1] ) );
		}
		return new JMo_List( list );
	}

	/**
	 * (char, positions...): puts the char at every position. Lazy pads with spaces up to a
	 * position behind the end.
	 */
	@Override
	protected JMo_Str mUpdate( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] args = cr.argsVarAdvance( this, 1, 1 );
		final JMo_Char insertion = Lib_Convert.toChar( cr, cr.argType( args[0], null ) );
		final int cp = insertion.getCodePoint();
		// cps is reassigned when it grows, so later positions in the same call see the padded
		// length.
		int[] cps = this.iCodePoints();

		for( int i = 1; i < args.length; i++ ) {
			final int wanted = Lib_Convert.toInt( cr, cr.argType( args[i], I_IntNumber.class ) );
			int pos = Lib_Sequence.realPosition( cr, wanted, cps.length, lazy );

			// -1 marks a position outside the text. A position below 1 still fails, while one
			// behind the end grows the array: for "ab" with position 5, the array is copied to
			// length 5, indices 2 to 4 are filled with spaces and index 4 is then set, giving "ab
			// x".
			if( pos == -1 ) {
				if( wanted < 1 ) throw new RuntimeError( cr, "Position out of range", "Size is " + cps.length + ", got position: " + wanted );
				final int oldLen = cps.length;
				cps = Arrays.copyOf( cps, wanted );
				Arrays.fill( cps, oldLen, wanted, ' ' );
				pos = wanted;
			}
			cps[pos - 1] = cp;
		}
		return JMo_Str.iOf( cps );
	}


	// --- Str only ---

	/**
	 * Fills the placeholders {...} of this template. One value fills every placeholder, more values
	 * fill them in order.
	 */
	private JMo_Str mFill( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		// A single argument may itself supply every value. Several arguments are handed over as an
		// iterator that is consumed in order.
		return args.length == 1
			? Lib_StrFormat.fill( cr, this.value, args[0] )
			: Lib_StrFormat.fill( cr, this.value, Arrays.asList( args ).iterator() );
	}

	/**
	 * Formats one value with this cell definition, e.g. "5>" or "{5>}".
	 */
	private JMo_Str mFormat( final CallRuntime cr ) {
		final I_Object arg = cr.arg( this, I_Object.class );
		// Braces are added only when they are missing at both ends, so "5>" and "{5>}" give the
		// same form.
		final String form = this.value.startsWith( "{" ) && this.value.endsWith( "}" )
			? this.value
			: "{" + this.value + "}";
		return new JMo_Str( Lib_StrFormat.format( cr, form, arg ) );
	}


	// --- Internal ---

	private static JMo_Char iChar( final int cp ) {
		// A code point up to 0xFFFF that is not a surrogate fits one Java char. Anything else
		// needs the complex char form.
		return cp <= 0xFFFF && !Character.isSurrogate( (char)cp )
			? JMo_Char.createSimple( (char)cp )
			: JMo_Char.createComplex( new ComplexUnicodeChar( cp ) );
	}

	private static JMo_Str iOf( final int[] cps ) {
		// The constructor recomputes the complex flag from the built string.
		return new JMo_Str( new String( cps, 0, cps.length ) );
	}

	private int[] iCodePoints() {
		return this.value.codePoints().toArray();
	}

	private int iLength() {
		// For plain text the UTF-16 length equals the code point count, so the cheaper length() is
		// used.
		return this.complex ? this.value.codePointCount( 0, this.value.length() ) : this.value.length();
	}

}
