/*
 * Expands brace placeholders in a format string into formatted text of runtime objects. A fill
 * method walks the format with getNextSimple, which splits it into literal runs and brace groups.
 * Each group goes to format, which reads a cell part before ':' (width, alignment, overflow cut,
 * type letter) and a spec part after it. It then hands the spec to the iSpec helper chosen by the
 * type letter and pads or cuts the result to the width. getNextComplex and getNext give the same
 * split over Lib_Unicode positions, and bad cells or specs are reported through
 * CallRuntime.warning.
 */
package org.quatevia.util;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.HtmlChars;
import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

import java.math.RoundingMode;
import java.util.Iterator;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_DecNumber;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_StrFormat {

	/**
	 * Warning title for any problem in the cell part, including a width too large for an int.
	 */
	private static final String ERR_INVALID_CELL = "Illegal cell definition in format string";


	/**
	 * Gives every placeholder the same object, so "{} and {5}" shows obj twice, the second in a
	 * cell of width 5; literal runs are copied as they are, backslashes included.
	 */
	public static JMo_Str fill(final CallRuntime cr, final String format, final I_Object obj) {
		int formIndex = 0;
		final StringBuilder sb = new StringBuilder();

		while(formIndex < format.length()) {
			final Group2<Boolean,String> part = Lib_StrFormat.getNextSimple( format, formIndex );
			// Advancing by the part length is enough because getNextSimple never returns an empty
			// part while offset is inside the string, so the loop always ends.
			formIndex += part.o2.length();

			if(!part.o1)
				sb.append( part.o2 );
			else
				sb.append( Lib_StrFormat.format( cr, part.o2, obj ) );
		}
		return new JMo_Str( sb.toString() );
	}

	/**
	 * Consumes one object per placeholder in order; once the iterator runs out, later placeholders
	 * are copied literally, so "{} {}" with the single object 7 gives "7 {}". Extra objects stay
	 * unread.
	 */
	public static JMo_Str fill(final CallRuntime cr, final String format, final Iterator<I_Object> objs) {
		int formIndex = 0;
		final StringBuilder sb = new StringBuilder();

		while(formIndex < format.length()) {
			final Group2<Boolean,String> part = Lib_StrFormat.getNextSimple( format, formIndex );
			formIndex += part.o2.length();

			if(part.o1 && objs.hasNext())
				sb.append( Lib_StrFormat.format( cr, part.o2, objs.next() ) );
			else
				sb.append( part.o2 );
		}
		return new JMo_Str( sb.toString() );
	}

	public static String format(final CallRuntime cr, final String form, final I_Object obj) {
		final int len = form.length();
		// Converted for every type because a plain "{}" and the 's' type both show this text.
		String value = Lib_Convert.toStr( cr, obj ).rawString();
		// "{}" has length 2 and means plain string conversion with no cell or spec, as does an open "{".
		if(len <= 2)
			return value;

		// null means not given in the cell; overflow then defaults to no cut, while alignment and
		// type get defaults from the value type further down.
		Boolean cutOverflow = null;
		ALIGN align = null;
		Character type = null;
		final StringBuilder size = new StringBuilder();
		SIZE_STATE sizeState = SIZE_STATE.UNDEFINED;

		// Extract cellFormat
		final int colonIndex = form.indexOf( ':' );
		// For "{8>!d:2}" the cell is "8>!d" and the spec "2"; without ':' everything between the
		// braces is cell.
		final String cell = form.substring( 1, colonIndex >= 0 ? colonIndex : form.length() - 1 );

		// Extract subFormat
		final String spec = colonIndex >= 0 ? form.substring( colonIndex + 1, form.length() - 1 ) : "";

		// Letters may come in any order, and only one run of digits forms the width. A repeated
		// alignment, overflow or type letter is reported and does not replace the first.
		for(final char c : cell.toCharArray()) {
			if(c >= '0' && c <= '9') {
				if(sizeState == SIZE_STATE.FINISHED)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Cell size already set! Got: '" + cell + "'" );
				else {
					sizeState = SIZE_STATE.ADD;
					size.append( c );
				}
				continue;
			}
			else if(sizeState == SIZE_STATE.ADD)
				sizeState = SIZE_STATE.FINISHED;

			switch(c){
			// '>' and 'R' are alternatives for the same setting, as are '^' and 'C', and '<' and
			// 'L' below.
			case '>':
			case 'R':
				if(align != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'" );
				else
					align = ALIGN.RIGHT;
				break;

			case '^':
			case 'C':
				if(align != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'" );
				else
					align = ALIGN.CENTER;
				break;

			case '<':
			case 'L':
				if(align != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'" );
				else
					align = ALIGN.LEFT;
				break;

			// '?' lets a value longer than the width stay whole, which is also the default; '!'
			// cuts it to the width.
			case '?':
				if(cutOverflow != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Overflow handling already set. But got: '" + c + "'" );
				else
					cutOverflow = false;
				break;

			case '!':
				if(cutOverflow != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Overflow handling already set. But got: '" + c + "'" );
				else
					cutOverflow = true;
				break;


			case 'b': // bool
			case 'c': // char
			case 'd': // decimal
			case 'i': // integer
			case 's': // string
			case 't': // type as string
				if(type != null)
					cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Cell type already set. But got: '" + c + "'" );
				else
					type = c;
				break;

			default:
				cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Invalid char, maybe ':' is missing? Got: '" + c + "'" );
			}
		}

		// A width above int range only warns and is ignored.
		Integer fieldLen = null;
		try {
			if(size.length() > 0)
				fieldLen = Integer.parseInt( size.toString() );
		}
		catch(final NumberFormatException e) {
			cr.warning( Lib_StrFormat.ERR_INVALID_CELL, "Cell size too big! Got: '" + cell + "'" );
		}
		if(cutOverflow == null)
			cutOverflow = false;

		// Without a type letter the class of obj picks one: bool to 'b', char to 'c', the integral
		// atoms to 'i', the floating and decimal atoms to 'd', anything else to 's'.
		if(type == null)
			type =
				obj instanceof JMo_Bool ?
					'b'
				: obj instanceof JMo_Char ?
					'c'
				: obj instanceof JMo_Dec ?
					'd'
				: obj instanceof JMo_Int ?
					'i'
				: obj instanceof JMo_Byte ?
					'i'
				: obj instanceof JMo_Double ?
					'd'
				: obj instanceof JMo_Float ?
					'd'
				: obj instanceof JMo_Long ?
					'i'
				: obj instanceof JMo_Short ?
					'i'
				: obj instanceof JMo_BigInt ?
					'i'
				: obj instanceof JMo_BigDec ?
					'd'
					: 's';


				// These formats will deliver a full String
				switch(type){

				// Text-like types default to left alignment and the numeric cases 'd' and 'i' to
				// right; an alignment given in the cell always wins.
				case 'b': // bool
					if(align == null)
						align = ALIGN.LEFT;
					value = Lib_StrFormat.iSpecBool( cr, obj, spec );
					break;

				case 'c': // char
					if(align == null)
						align = ALIGN.LEFT;
					value = Lib_StrFormat.iSpecChar( cr, obj, spec, form );
					break;

				case 'd': // decimal
					if(align == null)
						align = ALIGN.RIGHT;
					value = Lib_StrFormat.iSpecDec( cr, obj, spec );
					break;

				case 'i': // integer
					if(align == null)
						align = ALIGN.RIGHT;
					value = Lib_StrFormat.iSpecInt( cr, obj, spec, form );
					break;

				case 's': // string
					if(align == null)
						align = ALIGN.LEFT;
					// Only the string case reuses value; the other cases rebuild the text from obj
					// according to the spec.
					value = Lib_StrFormat.iSpecString( cr, obj, value, spec, form );
					break;

				case 't':
					if(align == null)
						align = ALIGN.LEFT;
					value = Lib_StrFormat.iSpecType( cr, obj, spec );
					break;

				default:
					// Not reached by this code, since type is only ever set to one of the six
					// letters above.
					throw Err.todo( form, value, type );
				}

		// Width and cut count code points, as Str does, while FormString counts UTF-16 units.
		// Without a width the cell is exactly as wide as the value, so no padding or cutting
		// happens.
		final int chars = value.codePointCount( 0, value.length() );
		if(fieldLen == null)
			fieldLen = chars;

		// When cutting, the start of the value is kept.
		if(cutOverflow && fieldLen < chars)
			value = value.substring( 0, value.offsetByCodePoints( 0, fieldLen ) );

		// fieldLen counts code points, so adding value.length() minus the code point count turns
		// it into UTF-16 units. With width 4 and "a" plus one emoji outside the BMP (3 units, 2
		// code points), 5 is passed, leaving the two spaces of padding that four code points need.
		// With "{3!}" and "abcdef" the earlier cut already gives "abc".
		return FormString.width( value, fieldLen + value.length() - value.codePointCount( 0, value.length() ), ' ', align, cutOverflow );
	}

	/**
	 * Returns the part starting at offset: true with a whole "{...}" group when offset is at '{',
	 * otherwise false with the literal text up to the next '{'. A '}' outside a group is literal,
	 * and a '{' inside an open group ends the part as literal, so "{a{b}" gives (false, "{a").
	 * With no closing brace the rest is returned with the open flag.
	 */
	public static final Group2<Boolean,String> getNextSimple(final String s, final int offset) {
		boolean formatOpen = false;

		for(int pos = offset; pos < s.length(); pos++) {
			final char c = s.charAt( pos );

			// Escaped
			if(c == '\\') {
				// Skipping one index keeps "\{" from opening a group, while both chars stay in the
				// returned text; a backslash at the very end just ends the loop.
				pos++;
				continue;
			}

			// Start Format
			if(c == '{') {
				if(pos != offset)
					return new Group2<>(false, s.substring( offset, pos ));
				else
					formatOpen = true;
			}

			// End Format
			if(c == '}')
				if(formatOpen)
					return new Group2<>(true, s.substring( offset, pos + 1 ));
		}
		return new Group2<>(formatOpen, s.substring( offset ));
	}

	/**
	 * Same split as getNextSimple, but offset, the loop bound and the substrings use the positions
	 * of Lib_Unicode.length and charAt, so offset is not a UTF-16 index.
	 */
	public static final Group2<Boolean,String> getNextComplex(final String s, final int offset) {
		boolean formatOpen = false;
		final int len = Lib_Unicode.length( s );

		for(int pos = offset; pos < len; pos++) {
			final ComplexUnicodeChar cuc = Lib_Unicode.charAt( s, pos );
			// A char with a variation selector is read as a space, so it never counts as a brace
			// or backslash.
			final int cp = cuc.hasVariationSelector() ? ' ' : cuc.codepoint;

			// Escaped
			if(cp == '\\') {
				pos++;
				continue;
			}

			// Start Format
			if(cp == '{') {
				if(pos != offset)
					return new Group2<>(false, Lib_Unicode.substring( s, offset, pos ));
				else
					formatOpen = true;
			}

			// End Format
			if(cp == '}')
				if(formatOpen)
					return new Group2<>(true, Lib_Unicode.substring( s, offset, pos + 1 ));
		}
		return new Group2<>(formatOpen, Lib_Unicode.substring( s, offset ));
	}

	/**
	 * Empty spec gives "true" or "false"; 'c' or 'C' gives "True"/"False" and 'u' the upper case
	 * form. A longer spec is reported and only its first char is used, so "ux" still gives "TRUE";
	 * an unknown char is reported and falls back to lower case.
	 */
	private static String iSpecBool(final CallRuntime cr, final I_Object o, String sSpec) {
		final boolean b = Lib_Convert.toBoolean( cr, o );
		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecFormatThrow( cr, "Bool", sSpec );
			sSpec = sSpec.substring( 0, 1 );
		}
		if(sSpec.length() == 1)
			switch(sSpec.charAt( 0 )){
			case 'c':
			case 'C':
				return b ? "True" : "False";
			case 'l':
				return b ? "true" : "false";
			case 'u':
				return b ? "TRUE" : "FALSE";
			default:
				Lib_StrFormat.iSpecFormatThrow( cr, "Bool", sSpec );
			}
		return b ? "true" : "false";
	}

	/**
	 * Spec 'l' or 'u' changes the case of the char. A longer spec is reported and cut to its first
	 * char, and an unknown one is reported with the char left as is.
	 */
	private static String iSpecChar(final CallRuntime cr, final I_Object o, String sSpec, final String format) {
		final String os = Lib_Convert.toChar( cr, o, true ).toString();
		if(sSpec.length() == 0)
			return os;

		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecFormatThrow( cr, "Character", sSpec );
			sSpec = sSpec.substring( 0, 1 );
		}
		switch(sSpec.charAt( 0 )){
		case 'l':
			return os.toLowerCase();
		case 'u':
			return os.toUpperCase();
		default:
			Lib_StrFormat.iSpecCharThrow( cr, "Character", sSpec.charAt( 0 ), sSpec, format );
			return os;
		}
	}

	/**
	 * The message quotes the whole placeholder, so the warning shows which group in the format
	 * holds the bad spec.
	 */
	private static void iSpecCharThrow(final CallRuntime cr, final String type, final char c, final String sSpec, final String format) {
		final String detail = "Invalid special format char '" + sSpec.charAt( 0 ) + "' in '" + format + "'";
		Lib_StrFormat.iSpecThrow( cr, type, detail );
	}

	/**
	 * Spec holds an optional '+' and a digit count. For "{d:+2}" with 7 the text is rounded to
	 * "7.00" and becomes "+7.00".
	 */
	private static String iSpecDec(final CallRuntime cr, final I_Object o, final String sSpec) {
		final double d = Lib_Convert.toDouble( cr, o );
		// A decimal keeps the text that "{}" shows; other atoms show as Double.
		String os = (o instanceof A_DecNumber ? o : Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.DOUBLE )).toString();
		if(sSpec.length() == 0)
			return os;

		String sign = null;
		final StringBuilder sbDigits = new StringBuilder();
		boolean digitBreak = false;

		for(final char c : sSpec.toCharArray())
			if(c == '+') {
				if(sign != null)
					Lib_StrFormat.iSpecFormatThrow( cr, "Decimal", sSpec );
				// Empty for negatives, because their text already starts with '-'.
				sign = d < 0 ? "" : "+";
				// A '+' after digits marks any further digit as a second run, which is reported.
				if(sbDigits.length() > 0)
					digitBreak = true;
			}
			else if((c >= '0') && (c <= '9')) {
				if(digitBreak)
					Lib_StrFormat.iSpecFormatThrow( cr, "Decimal", sSpec );
				sbDigits.append( c );
			}
			else
				Lib_StrFormat.iSpecFormatThrow( cr, "Decimal", sSpec );

		// A digit count above int range only warns and leaves the value unrounded.
		if(sbDigits.length() > 0)
			try {
				final int digits = Integer.parseInt( sbDigits.toString() );
				// Zero digits rounds to a whole number, so "{d:0}" with 2.5 gives "3". Infinity
				// and NaN stay as shown.
				if(Double.isFinite( d ) || o instanceof JMo_BigDec)
					os = Lib_Convert.toBigDecimal( cr, o ).setScale( digits, RoundingMode.HALF_UP ).toPlainString();
			}
			catch(final NumberFormatException e) {
				Lib_StrFormat.iSpecFormatThrow( cr, "Decimal", sSpec );
			}

		// "+infinity" has its sign already.
		return sign != null && os.charAt( 0 ) != '+' ? sign + os : os;
	}

	private static void iSpecFormatThrow(final CallRuntime cr, final String type, final String sSpec) {
		final String detail = "Invalid special format: '" + sSpec + "'";
		Lib_StrFormat.iSpecThrow( cr, type, detail );
	}

	/**
	 * Shown through BigInteger, so every integral size works. '+' prefixes values that are not
	 * negative, giving "+0" for 0 and leaving "-5" unchanged. A longer spec is cut to its first
	 * char, and any char but '+' is reported with the plain text returned.
	 */
	private static String iSpecInt(final CallRuntime cr, final I_Object o, String sSpec, final String format) {
		final String os = "" + Lib_Convert.toBigInteger( cr, o );
		if(sSpec.length() == 0)
			return os;

		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecFormatThrow( cr, "Integer", sSpec );
			sSpec = sSpec.substring( 0, 1 );
		}
		if(sSpec.charAt( 0 ) == '+')
			return os.charAt( 0 ) == '-' ? os : "+" + os;

		Lib_StrFormat.iSpecCharThrow( cr, "Integer", sSpec.charAt( 0 ), sSpec, format );
		return os;
	}

	/**
	 * Spec letters are read in any order into six groups. A second letter of a group is reported
	 * and the first kept, while a second 't' is only reported. The steps then run in a fixed order
	 * (object conversion, trim, unescape, HTML, case, quoting, final escape), so "uh" and "hu"
	 * give the same result.
	 */
	private static String iSpecString(final CallRuntime cr, final I_Object o, final String os, final String sSpec, final String format) {
		if(sSpec.length() == 0)
			return os;

		Character conversionEscape = null;
		Character conversionHtml = null;
		Character caseChange = null;
		Character quote = null;
		Character conversionString = null;
		boolean trim = false;

		for(final char c : sSpec.toCharArray())
			switch(c){
			case 'l':
			case 'u':
			case 'c':
			case 'C':
				if(caseChange != null)
					Lib_StrFormat.iSpecThrow( cr, "String", "Only one case type is allowed [l,u,c,C] but got: " + sSpec );
				else
					caseChange = c;
				break;

			case '1':
			case '2':
			case '3':
			case '4':
				if(quote != null)
					Lib_StrFormat.iSpecThrow( cr, "String", "Only one quote type is allowed [1,2,3,4] but got: " + sSpec );
				else
					quote = c;
				break;

			case 'r':
			case 'e':
			case 'E':
				if(conversionEscape != null)
					Lib_StrFormat.iSpecThrow( cr, "String", "Only one escape conversion is allowed [e,E,r] but got: " + sSpec );
				else
					conversionEscape = c;
				break;

			case 'H':
			case 'h':
			case 'd':
				if(conversionHtml != null)
					Lib_StrFormat.iSpecThrow( cr, "String", "Only one html conversion is allowed [h,H,d] but got: " + sSpec );
				else
					conversionHtml = c;
				break;

			case 'D':
			case 'I':
				if(conversionString != null)
					Lib_StrFormat.iSpecThrow( cr, "String", "Only one object to string conversion is allowed [I,D] but got: " + sSpec );
				else
					conversionString = c;
				break;

			case 't':
				if(trim)
					Lib_StrFormat.iSpecThrow( cr, "String", "Trim was already set: " + sSpec );
				trim = true;
				break;

			default:
				Lib_StrFormat.iSpecCharThrow( cr, "String", c, sSpec, format );
			}

		// 'I' and 'D' discard os and ask the object for its ident or describe text.
		String result = conversionString == null ? os : conversionString == 'I' ? o.toString( cr, STYPE.IDENT ) : o.toString( cr, STYPE.DESCRIBE );

		if(trim)
			result = result.trim();

		STR_ESCAPE doEscape = STR_ESCAPE.NONE;
		STR_ESCAPE escaped = STR_ESCAPE.NONE;

		if(conversionEscape != null) {
			// 'r' leaves doEscape at NONE because it unescapes rather than escapes.
			doEscape = conversionEscape == 'E' ? STR_ESCAPE.ALL : conversionEscape == 'e' ? STR_ESCAPE.NUL : STR_ESCAPE.NONE;
			// ---- Unescape happens immediately ----
			if(conversionEscape == 'r')
				result = Lib_Chars.unescapeSpecialChars( result, cr.getDebugInfo() );
		}

		if(conversionHtml != null) {
			// ---- HTML ignores escapes ----
			if(conversionHtml == 'h')
				result = HtmlChars.htmlSpecialChars( result );
			else
				if(conversionHtml == 'H')
					result = HtmlChars.htmlEntities( result );
				else
					result = HtmlChars.htmlEntitiesDecode( result );
		}

		if(caseChange != null)
			switch(caseChange){
			case 'c':
				result = Lib_String.capitalize( result, true );
				break;
			case 'C':
				result = Lib_String.capitalize( result, false );
				break;
			case 'l':
				result = result.toLowerCase();
				break;
			case 'u':
				result = result.toUpperCase();
				break;
			default:
				Err.impossible( caseChange );
			}

		if(quote != null) {
			// Only 'E' makes quoting escape special chars. Styles 1 and 2 also escape the
			// backslash, so escaped is set to NUL there, which suppresses a later 'e' escape.
			final boolean quoteEscape = doEscape == STR_ESCAPE.ALL;
			// ---- Quoting will escape the string ----
			switch(quote){
			case '1':
				result = Lib_Chars.quote( result, '\'', '\\', quoteEscape );
				break;
			case '2':
				result = Lib_Chars.quote( result, '\"', '\\', quoteEscape );
				break;
			case '3':
				result = Lib_Chars.quote( result, '\'', '\'', quoteEscape );
				break;
			case '4':
				result = Lib_Chars.quote( result, '\"', '\"', quoteEscape );
				break;
			default:
				Err.impossible( quote );
			}

			// With "2e" escaped becomes NUL, so the final 'e' step is skipped. With "3e" it stays
			// NONE, and escapeSlashes runs on the already quoted text. With 'E' quoting did the
			// escaping and nothing more happens.
			escaped = quoteEscape ? STR_ESCAPE.ALL : quote <= '2' ? STR_ESCAPE.NUL : STR_ESCAPE.NONE;
		}

		// ---- Escape string ----
		if(doEscape != STR_ESCAPE.NONE)
			if(escaped == STR_ESCAPE.NONE)
				switch(doEscape){
				// NUL is the level asked for by 'e', ALL the level asked for by 'E'.
				case NUL:
					result = FormString.escapeSlashes( result );
					break;
				case ALL:
					result = Lib_Chars.escapeSpecialChars( result, false, false );
					break;
				default:
					break;
				}

		return result;
	}

	/**
	 * Every spec problem ends here as one warning whose title names the value type.
	 */
	private static void iSpecThrow(final CallRuntime cr, final String type, final String detail) {
		cr.warning( "Illegal styles for '" + type + "' in format string!", detail );
	}

	/**
	 * Any spec is reported; the type always comes from the value that Lib_Convert.toValue gives
	 * for the object.
	 */
	private static String iSpecType(final CallRuntime cr, final I_Object o, final String sSpec) {
		if(sSpec.length() != 0)
			Lib_StrFormat.iSpecFormatThrow( cr, "Type", sSpec );

		final I_Object value = Lib_Convert.toValue( cr, o );
		return value.getType( cr ).toString();
	}


	/**
	 * pos is a UTF-16 index when isComplex is false and a Lib_Unicode position when it is true.
	 */
	public static Group2<Boolean,String> getNext(final boolean isComplex, final String value, final int pos) {
		return isComplex ? Lib_StrFormat.getNextComplex( value, pos ) : Lib_StrFormat.getNextSimple( value, pos );
	}

	/**
	 * State of the single digit run in a cell: UNDEFINED before any digit, ADD while reading
	 * digits, FINISHED from the first non-digit after them.
	 */
	private enum SIZE_STATE {
		UNDEFINED, ADD, FINISHED
	}

	/**
	 * Escape level, used both for what the spec asks and for what quoting already did.
	 */
	private enum STR_ESCAPE {
		NONE, NUL, ALL
	}
}
