/*
 * Wraps one UTF-16 char as a script value of atomic type CHAR. createSimple builds a plain
 * JMo_Char, while createComplex wraps a ComplexUnicodeChar in the CharComplex subtype. call4
 * dispatches the char-only methods by name, and the remaining overrides supply the character
 * operations inherited from A_Chars. Results that can hold more than one char, such as add,
 * multiply and update, come back as JMo_Str. Their complex flag is set when any part reports
 * isComplex. Increment and decrement always return a CharComplex. The value field is final, so
 * each operation builds a new object.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Compare;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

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
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Sequence;

/**
 * A single character
 */
public class JMo_Char extends A_Chars {

	public static JMo_Char createSimple( final char c ) {
		return new JMo_Char( c );
	}

	/**
	 * Returns the CharComplex subtype, typed as JMo_Char, so callers can treat simple and complex
	 * chars alike.
	 */
	public static JMo_Char createComplex( final ComplexUnicodeChar cuChar ) {
		return new CharComplex( cuChar );
	}


	// --------------------------------------------------------------


	private final char value;


	/**
	 * Protected, so code outside the package and its subclasses goes through the two factories.
	 */
	protected JMo_Char( final char val ) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.CHAR;
	}

	@Override
	public ComplexUnicodeChar rawObject() {
		// The count 1 marks a single UTF-16 unit; getComplexChar builds the same value.
		return new ComplexUnicodeChar( this.value, 1 );
	}

	@Override
	public String rawString() {
		return "" + this.value;
	}

	@Override
	public Boolean isGreater3( final I_Atomic o ) {
		// Returns null rather than false when the other atom is not a JMo_Char, which separates
		// "not comparable" from "not greater".
		return o instanceof JMo_Char
			? Lib_Compare.isGreaterChar( this.rawObject(), ((JMo_Char)o).rawObject() )
			: null;
	}

	@Override
	public String toString( final STYPE type ) {
		// REGULAR returns the bare char without escaping. NESTED escapes it without quotes, and
		// every other type escapes it and wraps it in single quotes.
		if( type == STYPE.REGULAR ) return "" + this.value;
		final boolean quote = type != STYPE.NESTED;
		final StringBuilder sb = new StringBuilder();
		if( quote ) sb.append( '\'' );
		Lib_Chars.escapeSpecialChar( sb, this.value );
		if( quote ) sb.append( '\'' );
		return sb.toString();
	}

	@Override
	protected I_Object call4( final CallRuntime cr, final String method ) {
		// Any name not listed here returns null. Subtraction and division always raise a
		// RuntimeError for a single char.
		switch( method ) {
			case "++":
			case "inc":
				return this.mIncDec( cr, true );
			case "--":
			case "dec":
				return this.mIncDec( cr, false );
			case "alphabet":
				return this.mAlphabet( cr );
			case "ord":
				return this.mOrd( cr );
			case "toUnicode":
			case "unicode":
				return this.mUnicode( cr );
			case "isLetter":
				return JMo_Bool.getObject( Character.isLetter( this.value ) );
			case "range":
				return this.mRange( cr );
			case "-":
			case "sub":
				throw new RuntimeError( cr, "Cannot subtract anything from a single character.", "Subtraction from <Char>: " + this.toString( cr, STYPE.IDENT ) + " - …" );
			case "/":
			case "div":
				throw new RuntimeError( cr, "One single character cannot be split.", "Dividing <Char>: " + this.toString( cr, STYPE.IDENT ) + " / …" );
			default:
				return null;
		}
	}


	@Override
	protected final boolean charsIsBlank() {
		return this.value == ' ' || this.value == '\t' || Character.isWhitespace( this.value );
	}

	@Override
	protected final boolean charsIsCaseDown() {
		return Character.isLowerCase( this.value );
	}

	@Override
	protected final boolean charsIsCaseUp() {
		return Character.isUpperCase( this.value );
	}

	@Override
	protected final boolean charsIsNumber() {
		return Character.isDigit( this.value );
	}

	@Override
	protected JMo_Int getLength( final CallRuntime cr ) {
		return new JMo_Int( 1 );
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		// The highest Unicode code point does not fit in a char, so the maximum is a CharComplex;
		// the minimum is char 0.
		return new CharComplex( Character.MAX_CODE_POINT );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new JMo_Char( (char)0 );
	}

	@Override
	protected JMo_Str mAdd( final CallRuntime cr ) {
		// Needs at least one argument, and each one goes through Lib_Convert.toStr. For example,
		// 'a' with "bc" and 'd' gives "abcd".
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		final StringBuilder sb = new StringBuilder();
		boolean resultIsComplex = this.isComplex();
		sb.append( this.value );
		for( final I_Object arg : args ) {
			final JMo_Str argStr = Lib_Convert.toStr( cr, arg );
			sb.append( argStr.rawObject() );
			if( argStr.isComplex() ) resultIsComplex = true;
		}
		return new JMo_Str( sb.toString(), resultIsComplex );
	}

	@Override
	protected JMo_Char mCaseDown( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Char( Character.toLowerCase( this.value ) );
	}

	@Override
	protected JMo_Char mCaseUp( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Char( Character.toUpperCase( this.value ) );
	}

	@Override
	protected JMo_Char mChangeChar( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_IntNumber.class, I_Chars.class );
		int pos = Lib_Convert.toInt( cr, args[0] );

		// The position is resolved non-lazily against length 1 and must then equal 1, since a char
		// has only one slot.
		pos = Lib_Sequence.realPosition( cr, pos, 1, false );
		Lib_Error.ifNot( cr, 1, pos, "position" );

		final String n = Lib_Convert.toStr( cr, args[1] ).rawString();
		if( n.isEmpty() ) throw new RuntimeError( cr, "Missing char", "Got an empty text for position " + pos );
		// A one-char text gives a simple char. Longer text keeps only its first code point as a
		// complex char, so "xyz" yields 'x' and the rest is dropped.
		return n.length() == 1
			? new JMo_Char( n.charAt( 0 ) )
			: JMo_Char.createComplex( Lib_Unicode.charAt( n, 0 ) );
	}

	@Override
	protected I_Object mCharAt( final CallRuntime cr, final boolean lazy ) {
		int pos = cr.arg( this, I_IntNumber.class ).rawInt( cr );

		pos = Lib_Sequence.realPosition( cr, pos, 1, lazy );
		// Any resolved position other than 1 yields nil instead of this char.
		return pos != 1 ? Nil.NIL : this;
	}

	@Override
	protected JMo_Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		final I_Chars arg = cr.arg( this, I_Chars.class );
		final String other = arg.rawString();
		final String val = this.rawString();

		// Both sides are compared as Strings with compareTo, so a char against longer text is
		// lexicographic: 'a' vs "ab" makes L true. Only G, L, GE and LE are handled; anything else
		// reaches Err.impossible.
		switch( m ) {
			case G: return JMo_Bool.getObject( val.compareTo( other ) > 0 );
			case L: return JMo_Bool.getObject( val.compareTo( other ) < 0 );
			case GE: return JMo_Bool.getObject( val.compareTo( other ) >= 0 );
			case LE: return JMo_Bool.getObject( val.compareTo( other ) <= 0 );
		}
		throw Err.impossible( m );
	}

	@Override
	protected JMo_Str mMultiply( final CallRuntime cr ) {
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		final int i = Lib_Convert.toInt( cr, arg );
		// Repeats this char i times, so 'x' * 3 gives "xxx".
		final String s = Lib_String.sequence( this.value, i );
		return new JMo_Str( s, this.isComplex() );
	}

	@Override
	protected JMo_List mSelect( final CallRuntime cr, final boolean lazy ) {
		// Takes zero or more positions, each resolved against length 1. In lazy mode anything
		// other than 1 adds nil. Otherwise, once realPosition returns, a copy of this char is
		// added.
		final I_Object[] args = cr.argsVar( this, 0, I_IntNumber.class );
		final SimpleList<I_Object> list = new SimpleList<>( args.length );
		for( final I_Object arg : args ) {
			int pos = Lib_Convert.toInt( cr, arg );
			pos = Lib_Sequence.realPosition( cr, pos, 1, lazy );
			if( lazy && (pos < 1 || pos > 1) ) list.add( Nil.NIL );
			else list.add( new JMo_Char( this.value ) );
		}
		return new JMo_List( list );
	}

	@Override
	protected final JMo_Str mUpdate( final CallRuntime cr, final boolean lazy ) {
		// args[0] is the char to insert, and every later argument is a position to overwrite with
		// it.
		final I_Object[] args = cr.argsVarAdvance( this, 1, 1 );

		// Insertion
		final I_Object obj = cr.argType( args[0], null );
		final JMo_Char insertion = Lib_Convert.toChar( cr, obj );

		boolean resultIsComplex = this.isComplex() || insertion.isComplex();
		final StringBuilder sb = new StringBuilder();
		sb.append( this.rawString() );
		for( int i = 1; i < args.length; i++ ) {
			final int pos1 = Lib_Convert.toInt( cr, cr.argType( args[i], I_IntNumber.class ) );
			// Length is counted in code points and measured again each pass, because padding from
			// an earlier position may have grown the text.
			int pos2 = Lib_Sequence.realPosition( cr, pos1, sb.codePointCount( 0, sb.length() ), lazy );
			if( pos2 < 0 && lazy ) {
				// Positions below 1 are never padded; the non-lazy resolution is called again only
				// for its error.
				if( pos1 < 1 ) Lib_Sequence.realPosition( cr, pos1, sb.codePointCount( 0, sb.length() ), false ); // throws
				pos2 = pos1;
				while( pos2 > sb.codePointCount( 0, sb.length() ) ) sb.append( ' ' );
			}
			// In lazy mode a negative resolved position is treated as past the end, so the raw
			// position is used and the text is padded with spaces up to it. Example: lazy 'a'
			// updated with 'x' at 3 pads to "a  " and gives "a x". Each position replaces exactly
			// one code point.
			final int at = sb.offsetByCodePoints( 0, pos2 - 1 );
			// Offsets are taken in code points, so a surrogate pair is replaced as one unit.
			sb.replace( at, sb.offsetByCodePoints( at, 1 ), insertion.toString() ); // For Unicode
		}
		return new JMo_Str( sb.toString(), resultIsComplex );
	}


	// --- Members ---

	private I_Object mAlphabet( final CallRuntime cr ) {
		cr.argsNone();
		final int ord = this.value;
		// 'A' is 65, so 'A'..'Z' map to 1..26; lowercase subtracts 96 because 'a' is 97. For
		// example, 'C' gives 3, and any non-ASCII letter gives nil.
		if( ord >= 'A' && ord <= 'Z' ) return new JMo_Int( ord - 64 );
		if( ord >= 'a' && ord <= 'z' ) return new JMo_Int( ord - 96 );
		return Nil.NIL;
	}

	protected JMo_Char mIncDec( final CallRuntime cr, final boolean inc ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );

		if( args.length == 0 ) {
			// With no argument the step is one. The result must lie within 0..MAX_CODE_POINT, so
			// char 0 decremented gives -1 and fails the check.
			final int newValue = inc ? this.value + 1 : this.value - 1;
			Lib_Error.ifNotBetween( cr, 0, Character.MAX_CODE_POINT, newValue, "value for Char" );
			return JMo_Char.createComplex( new ComplexUnicodeChar( newValue ) );
		}

		final I_Atomic o = cr.argType( args[0], I_Atomic.class );
		final int arg = Lib_Convert.toInt( cr, o );
		final int val = this.value;
		// The amount is converted to int and applied to the char's numeric value. For example, 'a'
		// (97) inc 2 gives 99, which is 'c', returned as a complex char.
		final int res = inc ? val + arg : val - arg;

		Lib_Error.ifNotBetween( cr, 0, Character.MAX_CODE_POINT, res, "value for Char" );
		return JMo_Char.createComplex( new ComplexUnicodeChar( res ) );
	}

	protected JMo_Int mOrd( final CallRuntime cr ) {
		cr.argsNone();
		// Returns the UTF-16 unit value, never above 65535 for this class.
		return new JMo_Int( this.value );
	}

	protected JMo_Str mUnicode( final CallRuntime cr ) {
		cr.argsNone();
		// The result is always marked as not complex.
		return new JMo_Str( Lib_Chars.toUnicode( this.value ), false );
	}


	// ------------------------------------------------------------------------

	/*
	 * Marker methods for optimization
	 * False for simple types like "char", true for "complex character"
	 */


	public int getCodePoint() {
		// The char widens to an int here. getCodePoint is not final, so a subtype may return
		// larger values.
		return this.value;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	public final char rawChar( final CallRuntime cr ) {
		final int cp = this.getCodePoint();
		// This check only matters for a subtype whose code point exceeds 65535, since a plain char
		// cannot.
		if( cp > Character.MAX_VALUE ) throw new RuntimeError( cr, "Value out of range for conversion to 'char'", "Codepoint " + cp + " > 65535" );
		return (char)cp;
	}

	public ComplexUnicodeChar getComplexChar() {
		return new ComplexUnicodeChar( this.value, 1 );
	}

}
