/*
 * Reads a number literal in the form the IDENT output of numbers uses. parse first checks the
 * three special Double words, then iScan splits off the sign, digits, fraction and exponent, and
 * then one suffix letter picks the type. iRange and iDec reject values outside the target type,
 * and a NumberFormatException from Java's parsers becomes a CodeError.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Number literals, as the IDENT form of the numbers shows them:
 * 5 Int, 5b Byte, 5s Short, 5i Int, 5l Long, 5a BigInt,
 * 1.5 Dec, 1.5c Dec, 1.5f Float, 1.5d Double, 1.5z BigDec,
 * with an optional sign and exponent (1.5E10d), and not_a_number, +infinity, -infinity (Double).
 */
public class ParseObj_Number implements I_ParseObject {

	private static final String[]   SPECIAL = {"not_a_number", "+infinity", "-infinity"};
	/**
	 * The largest Dec as a BigDecimal, computed once for the range check in iDec.
	 */
	private static final BigDecimal DEC_MAX = Dec.MAX_VALUE.bigDecimalValue();


	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if(start >= '0' && start <= '9') return true;
		// A sign counts only with a digit right after it; "+infinity" and "-infinity" are caught
		// by iSpecial instead.
		if((start == '-' || start == '+') && rem.length() > 1 && rem.charAt(1) >= '0' && rem.charAt(1) <= '9') return true;
		return this.iSpecial(rem) != null;
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final String special = this.iSpecial(rem);
		if(special != null) {
			final double d = special.equals("not_a_number") ? Double.NaN : special.charAt(0) == '+' ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
			return new Group2<>(new JMo_Double(d), rem.substring(special.length()));
		}

		final ScanResult sr = this.iScan(rem);
		String rest = sr.rem;
		char suffix = 0;
		// A letter counts as a suffix only if no name char follows it: in "5bc" the 'b' is not
		// taken, and the next check throws.
		if(rest.length() > 0 && "bsilafdcz".indexOf(rest.charAt(0)) >= 0 && (rest.length() == 1 || !Lib_Parser.isNameChar(rest.charAt(1)))) {
			suffix = rest.charAt(0);
			rest = rest.substring(1);
		}
		// "5e" lands here: the exponent needs a digit, so "e" stays in rest, is not a suffix
		// letter, and gives this error.
		if(rest.length() > 0 && Lib_Parser.isNameChar(rest.charAt(0))) throw new CodeError("Invalid number", "Unknown suffix or missing dot after number: " + rem, parser);

		// A dot or an exponent makes the literal decimal, which Byte, Short, Int and Long reject.
		final boolean decimal = sr.hasDot || sr.hasE;
		try {
			switch(suffix) {
				case 'b':
					this.iCheckInt(decimal, sr.nr, parser);
					return new Group2<>(new JMo_Byte((byte)this.iRange(sr.nr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, "Byte", parser)), rest);
				case 's':
					this.iCheckInt(decimal, sr.nr, parser);
					return new Group2<>(new JMo_Short((short)this.iRange(sr.nr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, "Short", parser)), rest);
				case 'l':
					this.iCheckInt(decimal, sr.nr, parser);
					return new Group2<>(new JMo_Long(this.iRange(sr.nr, Long.MIN_VALUE, Long.MAX_VALUE, "Long", parser)), rest);
				case 'a':
					// With 'a', a decimal literal is cut to its integer part: "1.9a" gives 1.
					final BigInteger bi = decimal ? new BigDecimal(sr.nr).toBigInteger() : new BigInteger(sr.nr);
					return new Group2<>(new JMo_BigInt(bi), rest);
				case 'f':
					return new Group2<>(new JMo_Float(Float.parseFloat(sr.nr)), rest);
				case 'd':
					return new Group2<>(new JMo_Double(Double.parseDouble(sr.nr)), rest);
				case 'c':
					return new Group2<>(this.iDec(sr.nr, parser), rest);
				case 'z':
					return new Group2<>(new JMo_BigDec(new BigDecimal(sr.nr)), rest);
				case 'i':
				default:
					// Only a literal without a suffix and with a dot or exponent becomes Dec here;
					// "1.5i" goes on and fails in iCheckInt.
					if(decimal && suffix == 0) return new Group2<>(this.iDec(sr.nr, parser), rest);
					this.iCheckInt(decimal, sr.nr, parser);
					// "3000000000" is above Integer.MAX_VALUE 2147483647, so iRange throws, while
					// "3000000000l" fits into a Long.
					return new Group2<>(new JMo_Int((int)this.iRange(sr.nr, Integer.MIN_VALUE, Integer.MAX_VALUE, "Int", parser)), rest);
			}
		}
		catch(final NumberFormatException e) {
			throw new CodeError("Invalid number", rem, parser);
		}
	}

	private void iCheckInt(final boolean decimal, final String nr, final Parser_Script parser) {
		if(decimal) throw new CodeError("Invalid number", "Integer number with decimal point or exponent: " + nr, parser);
	}

	private JMo_Dec iDec(final String nr, final Parser_Script parser) {
		final BigDecimal bd = new BigDecimal(nr);
		// The check uses the absolute value, so the limit also holds for negative literals.
		if(bd.abs().compareTo(ParseObj_Number.DEC_MAX) > 0) throw new CodeError("Number out of range", "Value is too big for Dec: " + nr + ", use a suffix like 'd' or 'z'", parser);
		return new JMo_Dec(Dec.parseDec(nr));
	}

	private long iRange(final String nr, final long min, final long max, final String type, final Parser_Script parser) {
		// Parsing as BigInteger lets a literal of any length be compared with the limits before it
		// is narrowed to long.
		final BigInteger bi = new BigInteger(nr);
		if(bi.compareTo(BigInteger.valueOf(min)) < 0 || bi.compareTo(BigInteger.valueOf(max)) > 0) throw new CodeError("Number out of range", "Value is out of range for " + type + ": " + nr, parser);
		return bi.longValue();
	}

	/**
	 * Sign, digits, '.' with digits, exponent 'E'/'e' with optional sign and digits
	 */
	private ScanResult iScan(final String s) {
		final int len = s.length();
		int pos = 0;
		boolean hasDot = false;
		boolean hasE = false;
		if(s.charAt(0) == '-' || s.charAt(0) == '+') pos++;
		while(pos < len && this.iDigit(s.charAt(pos)))
			pos++;

		// A dot counts only with a digit after it, so in "5.print" the dot stays in rest.
		if(pos + 1 < len && s.charAt(pos) == '.' && this.iDigit(s.charAt(pos + 1))) {
			hasDot = true;
			pos++;
			while(pos < len && this.iDigit(s.charAt(pos)))
				pos++;
		}

		// Trace for "1.5E10d": the digits end at 1, ".5" moves pos to 3, "E10" moves it to 6, so
		// nr is "1.5E10" and the rest is "d".
		if(pos + 1 < len && (s.charAt(pos) == 'E' || s.charAt(pos) == 'e')) {
			int ePos = pos + 1;
			if(s.charAt(ePos) == '-' || s.charAt(ePos) == '+') ePos++;
			if(ePos < len && this.iDigit(s.charAt(ePos))) {
				hasE = true;
				pos = ePos;
				while(pos < len && this.iDigit(s.charAt(pos)))
					pos++;
			}
		}
		String nr = s.substring(0, pos);
		// A leading '+' is dropped, so nr starts with a digit or '-'.
		if(nr.charAt(0) == '+') nr = nr.substring(1);
		return new ScanResult(nr, s.substring(pos), hasDot, hasE);
	}

	private boolean iDigit(final char c) {
		return c >= '0' && c <= '9';
	}

	private String iSpecial(final String rem) {
		for(final String sp : ParseObj_Number.SPECIAL)
			if(rem.startsWith(sp) && (rem.length() == sp.length() || !Lib_Parser.isNameChar(rem.charAt(sp.length())))) return sp;
		return null;
	}

}
