/*
 * Supplies shared default values for atomic types: zero for each numeric type, false, a space
 * character and an empty string. getDefault maps an ATOMIC constant to the matching static
 * instance. Every call returns the same object, so all callers share one instance per type.
 * Constants without a case yield Nil.NIL.
 */
package org.quatevia.util;

import de.mn77.base.data.ComplexUnicodeChar;

import java.math.BigDecimal;
import java.math.BigInteger;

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
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.Nil;

public class Lib_AtomicDefault {

	/**
	 * Uses 0x20, the space code point, like the CHAR default below.
	 */
	static public final ComplexUnicodeChar rawComplexChar = new ComplexUnicodeChar(0x20, 1);


	/**
	 * Reuses the existing JMo_Bool.FALSE instance instead of creating a new one.
	 */
	static public final JMo_Bool   BOOL   = JMo_Bool.FALSE;
	static public final JMo_Byte   BYTE   = new JMo_Byte((byte)0);
	static public final JMo_Short  SHORT  = new JMo_Short((short)0);
	static public final JMo_Int    INT    = new JMo_Int(0);
	static public final JMo_Long   LONG   = new JMo_Long(0L);
	static public final JMo_BigInt BIGINT = new JMo_BigInt(BigInteger.ZERO);
	static public final JMo_Dec    DEC    = new JMo_Dec(Dec.ZERO);
	static public final JMo_Float  FLOAT  = new JMo_Float(0.0f);
	static public final JMo_Double DOUBLE = new JMo_Double(0.0d);
	static public final JMo_BigDec BIGDEC = new JMo_BigDec(BigDecimal.ZERO);
	static public final JMo_Char   CHAR   = JMo_Char.createSimple(' ');
	static public final JMo_Str    STR    = new JMo_Str("", false);


	/**
	 * Returns the default value for the given atomic type, or Nil if there is none.
	 */
	static public A_Immutable getDefault(final ATOMIC type) {
		// A null type makes this enum switch throw NullPointerException; no default is returned.
		switch (type) {
			case BOOL:
				return Lib_AtomicDefault.BOOL;
			case BYTE:
				return Lib_AtomicDefault.BYTE;
			case SHORT:
				return Lib_AtomicDefault.SHORT;
			case INT:
				return Lib_AtomicDefault.INT;
			case LONG:
				return Lib_AtomicDefault.LONG;
			case BIGINT:
				return Lib_AtomicDefault.BIGINT;
			case DEC:
				return Lib_AtomicDefault.DEC;
			case FLOAT:
				return Lib_AtomicDefault.FLOAT;
			case DOUBLE:
				return Lib_AtomicDefault.DOUBLE;
			case BIGDEC:
				return Lib_AtomicDefault.BIGDEC;
			case CHAR:
				return Lib_AtomicDefault.CHAR;
			case STR:
				return Lib_AtomicDefault.STR;
			// Any ATOMIC constant without a case above, for example a non-scalar one, falls back
			// to Nil.NIL rather than to an error.
			default:
				return Nil.NIL;
		}
	}
}
