package org.quatevia.object.atom;


import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.COMPARE;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.runtime.CallRuntime;

/**
 * Base of all numbers. call3 holds the arithmetic, every number type computes it in numberCalc0,
 * numberCalc1 and numberCalcSame.
 */
public abstract class A_Number extends A_Atomic implements I_Number {

	/**
	 * Numbers are equal by value, whatever their type, so 3 == 3l == 3.0.
	 */
	@Override
	public boolean equals( final Object other ) {
		if( this == other ) return true;
		if( !(other instanceof A_Number) ) return false;
		// Equal by value across types, so hashCode must give equal hashes for 3 and 3.0.
		return A_Number.compare( this, (A_Number)other ) == 0;
	}

	@Override
	public int hashCode() {
		// Trailing zeros are stripped, so 3 and 3.00 hash alike, as equals requires; infinity and
		// not a number hash their double.
		final BigDecimal bd = A_Number.toBigDecimal( this );
		return bd == null
			? Double.hashCode( this.rawDouble() )
			: bd.stripTrailingZeros().hashCode();
	}

	@Override
	public Boolean isGreater3( final I_Atomic other ) {
		// Null for other atoms, so a number and a Str are not comparable.
		return other instanceof A_Number
			? A_Number.compare( this, (A_Number)other ) > 0
			: null;
	}


	// --- Dispatch ---

	@Override
	protected final I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "+":
			case "add":
				return this.mAdd( cr );
			case "-":
			case "sub":
				return this.mCalc1( cr, NOP1.SUB );
			case "*":
			case "mul":
				return this.mCalc1( cr, NOP1.MUL );
			case "/":
			case "div":
				return this.mCalc1( cr, NOP1.DIV );
			case "%":
			case "mod":
				return this.mCalc1( cr, NOP1.MOD );
			case "**":
			case "pow":
				return this.mCalc01( cr, NOP0.POW, NOP1.POW );
			case "root":
				return this.mCalc01( cr, NOP0.ROOT, NOP1.ROOT );
			case "log":
				return this.mCalc01( cr, NOP0.LOGN, NOP1.LOG );
			case "log10":
				return this.mCalc0( cr, NOP0.LOG10 );
			case "exp":
				return this.mCalc0( cr, NOP0.EXP );
			case "neg":
				return this.mCalc0( cr, NOP0.NEG );
			case "abs":
				return this.mCalc0( cr, NOP0.ABS );
			case "++":
			case "inc":
				return this.mIncDec( cr, true );
			case "--":
			case "dec":
				return this.mIncDec( cr, false );
			default:
				return this.call4( cr, method );
		}
	}

	protected abstract I_Object call4( CallRuntime cr, String method );


	// --- Hooks of the number types ---

	/**
	 * Operation without argument.
	 */
	protected abstract I_Number numberCalc0( CallRuntime cr, NOP0 op );

	/**
	 * Operation with one argument. The result has the wider type of both.
	 */
	protected abstract I_Number numberCalc1( CallRuntime cr, NOP1 op, I_Number arg );

	/**
	 * Adds or subtracts the argument, the result keeps the type of this number.
	 */
	protected abstract I_Number numberCalcSame( CallRuntime cr, I_Number arg, boolean inc );

	@Override
	protected JMo_Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		final I_Number arg = cr.arg( this, I_Number.class );
		// The cast requires every I_Number argument to be an A_Number.
		final int c = A_Number.compare( this, (A_Number)arg );
		return A_Atomic.compareResult( c, m );
	}


	// --- Private ---

	/**
	 * Compares two numbers by value. Not a number is greater than everything, like in Double.compare.
	 */
	private static int compare( final A_Number a, final A_Number b ) {
		// Plain long comparison for integer types up to Long; a BigInt may exceed long and goes
		// through BigDecimal.
		if( a instanceof I_IntNumber && b instanceof I_IntNumber && !(a instanceof JMo_BigInt) && !(b instanceof JMo_BigInt) )
			return Long.compare( ((I_IntNumber)a).rawLong( null ), ((I_IntNumber)b).rawLong( null ) );

		final BigDecimal ba = A_Number.toBigDecimal( a );
		final BigDecimal bb = A_Number.toBigDecimal( b );
		// Exact comparison, so Float 0.1 and Double 0.1 differ: the float widens to
		// 0.10000000149011612.
		if( ba != null && bb != null ) return ba.compareTo( bb );
		// Reached only when one side is infinite or not a number; Double.compare puts not a number
		// above positive infinity.
		return Double.compare( a.rawDouble(), b.rawDouble() );
	}

	/**
	 * The exact value, or null for infinity and not a number.
	 */
	private static BigDecimal toBigDecimal( final A_Number n ) {
		final Object o = n.rawObject();
		if( o instanceof BigDecimal ) return (BigDecimal)o;
		if( o instanceof BigInteger ) return new BigDecimal( (BigInteger)o );
		if( o instanceof Dec ) return ((Dec)o).bigDecimalValue();
		if( o instanceof Float || o instanceof Double ) {
			final double d = ((Number)o).doubleValue();
			// BigDecimal.valueOf uses the shortest text of the double, so 0.1 becomes exactly 0.1,
			// not its binary expansion.
			return Double.isFinite( d ) ? BigDecimal.valueOf( d ) : null;
		}
		// All remaining raw values are integer types that fit a long.
		return BigDecimal.valueOf( ((Number)o).longValue() );
	}

	/**
	 * Like Bool, a number plus chars gives a Str.
	 */
	private I_Atomic mAdd( final CallRuntime cr ) {
		final I_Object arg = cr.argExt( this, I_Number.class, I_Chars.class );
		if( arg instanceof I_Chars ) {
			final I_Chars chars = (I_Chars)arg;
			// Uses the regular text of this number, e.g. 5 + "a" gives "5a"; the complex flag of
			// the chars is kept.
			return new JMo_Str( this.toString() + chars.rawString(), chars.isComplex() );
		}
		return this.numberCalc1( cr, NOP1.ADD, (I_Number)arg );
	}

	private I_Number mCalc0( final CallRuntime cr, final NOP0 op ) {
		cr.argsNone();
		return this.numberCalc0( cr, op );
	}

	/**
	 * Without argument the NOP0 form, e.g. pow squares and root takes the square root.
	 */
	private I_Number mCalc01( final CallRuntime cr, final NOP0 op0, final NOP1 op1 ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		if( args.length == 0 ) return this.numberCalc0( cr, op0 );
		return this.numberCalc1( cr, op1, cr.argType( args[0], I_Number.class ) );
	}

	private I_Number mCalc1( final CallRuntime cr, final NOP1 op ) {
		final I_Number arg = cr.arg( this, I_Number.class );
		return this.numberCalc1( cr, op, arg );
	}

	/**
	 * Without argument by one, else by the argument; the result keeps this type.
	 */
	private I_Number mIncDec( final CallRuntime cr, final boolean inc ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		if( args.length == 0 ) return this.numberCalc0( cr, inc ? NOP0.INC : NOP0.DEC );
		return this.numberCalcSame( cr, cr.argType( args[0], I_Number.class ), inc );
	}

}
