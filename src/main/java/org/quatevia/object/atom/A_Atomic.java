package org.quatevia.object.atom;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_ErrorConv;
import org.quatevia.util.Lib_Exec;

/**
 * Base of Bool, the numbers, Char and Str. call2 holds the methods of every atom and passes other
 * names on to call3.
 */
public abstract class A_Atomic extends A_Immutable implements I_Atomic {

	@Override
	public abstract ATOMIC getEnum();

	@Override
	public abstract Object rawObject();

	/**
	 * Same atomic type and same value.
	 */
	@Override
	public boolean equals( final Object other ) {
		if( this == other ) return true;
		if( !(other instanceof A_Atomic) ) return false;
		final A_Atomic o = (A_Atomic)other;
		// Same raw value in a different ATOMIC kind is not equal here; the number and chars
		// subclasses replace this rule with their own.
		return this.getEnum() == o.getEnum() && this.rawObject().equals( o.rawObject() );
	}

	/**
	 * Also true if the other atom has the same text, e.g. 5 and "5".
	 */
	@Override
	public boolean equalsLazy( final Object other ) {
		if( this.equals( other ) ) return true;
		// Falls back to the text forms, so Int 5 and Str "5" match lazily; an object that is not
		// atomic never does.
		return other instanceof I_Atomic && this.toString().equals( other.toString() );
	}

	@Override
	public int hashCode() {
		return this.rawObject().hashCode();
	}

	@Override
	public Boolean isGreater2( final I_Object other ) {
		// Null marks "not comparable"; only atomic values reach isGreater3.
		return other instanceof I_Atomic
			? this.isGreater3( (I_Atomic)other )
			: null;
	}


	// --- Dispatch ---

	@Override
	protected final I_Object call2( final CallRuntime cr, final String method ) {
		// call2 is final, so subclasses cannot redefine these names; every other name goes on to
		// call3.
		switch( method ) {
			case "<":
			case "isLess":
				return this.mComparsion( cr, COMPARE.L );
			case ">":
			case "isGreater":
				return this.mComparsion( cr, COMPARE.G );
			case "<=":
			case "isLessOrEqual":
				return this.mComparsion( cr, COMPARE.LE );
			case ">=":
			case "isGreaterOrEqual":
				return this.mComparsion( cr, COMPARE.GE );

			case "length":
			case "len":
				cr.argsNone();
				return this.getLength( cr );
			case "maxValue":
				cr.argsNone();
				return this.getMaxValue( cr );
			case "minValue":
				cr.argsNone();
				return this.getMinValue( cr );

			case "if":
				return this.mDoIf( cr, false, false, false );
			case "ifNot":
				return this.mDoIf( cr, true, false, false );

			case "toBool":
				return this.mConvert( cr, ATOMIC.BOOL );
			case "toByte":
				return this.mConvert( cr, ATOMIC.BYTE );
			case "toShort":
				return this.mConvert( cr, ATOMIC.SHORT );
			case "toInt":
				return this.mConvert( cr, ATOMIC.INT );
			case "toLong":
				return this.mConvert( cr, ATOMIC.LONG );
			case "toBigInt":
				return this.mConvert( cr, ATOMIC.BIGINT );
			case "toDec":
				return this.mConvert( cr, ATOMIC.DEC );
			case "toFloat":
				return this.mConvert( cr, ATOMIC.FLOAT );
			case "toDouble":
				return this.mConvert( cr, ATOMIC.DOUBLE );
			case "toBigDec":
				return this.mConvert( cr, ATOMIC.BIGDEC );
			case "toChar":
				return this.mConvert( cr, ATOMIC.CHAR );
			case "toStr":
				return this.mConvert( cr, ATOMIC.STR );

			default:
				return this.call3( cr, method );
		}
	}

	protected abstract I_Object call3( CallRuntime cr, String method );


	// --- Hooks of the atoms ---

	protected abstract JMo_Int getLength( CallRuntime cr );

	protected abstract A_Atomic getMaxValue( CallRuntime cr );

	protected abstract A_Atomic getMinValue( CallRuntime cr );

	/**
	 * Compares this with the one argument.
	 */
	protected abstract JMo_Bool mComparsion( CallRuntime cr, COMPARE m );

	/**
	 * The comparison m for the result c of a compareTo.
	 */
	protected static JMo_Bool compareResult( final int c, final COMPARE m ) {
		switch( m ) {
			case G:
				return JMo_Bool.getObject( c > 0 );
			case L:
				return JMo_Bool.getObject( c < 0 );
			case GE:
				return JMo_Bool.getObject( c >= 0 );
			case LE:
				return JMo_Bool.getObject( c <= 0 );
			default:
				// Any other COMPARE value ends in Err.impossible.
				throw Err.impossible( m );
		}
	}


	// --- Helpers ---

	/**
	 * Runs the block only if the condition holds, the following stream in any case. The condition is
	 * the Bool argument, or without one this value, which then must be a Bool.
	 *
	 * @param not           negates the condition
	 * @param argNeeded     the condition must be given as argument
	 * @param resultIsCheck the result is the condition itself instead of this value (always so for a Bool, for ".else")
	 */
	protected ExecutedCallResult mDoIf( final CallRuntime cr, final boolean not, final boolean argNeeded, final boolean resultIsCheck ) {
		// argNeeded raises the minimum to one argument; more than one is never accepted.
		final I_Object[] args = cr.argsFlex( this, argNeeded ? 1 : 0, 1 );
		boolean check;

		// A given argument is the condition even when this is a Bool.
		if( args.length == 1 )
			check = cr.argType( args[0], JMo_Bool.class ).rawBoolean();
		else if( this instanceof JMo_Bool )
			check = ((JMo_Bool)this).rawBoolean();
		else
			throw new CodeError( cr, "Missing condition", "<" + this.getTypeName() + "> needs a Bool as argument" );

		if( not ) check = !check;
		// A Bool always yields the final check, so true.ifNot gives false; other atoms pass
		// themselves on unless resultIsCheck is set.
		final I_Object res = resultIsCheck || this instanceof JMo_Bool ? JMo_Bool.getObject( check ) : this;
		return new ExecutedCallResult( Lib_Exec.execIf( cr, check, res, false ) );
	}

	/**
	 * range(end), written 1..5 or 'a'..'e': a List of the integer numbers or chars from this up to
	 * the end, both included. An integer list keeps the type of this number.
	 */
	protected JMo_List mRange( final CallRuntime cr ) {
		final boolean isChar = this instanceof JMo_Char;
		final I_Object end = isChar ? cr.arg( this, JMo_Char.class ) : cr.arg( this, I_IntNumber.class );
		// For chars the bounds are code points, so 'a'..'e' counts from 97 to 101.
		final long to = isChar ? ((JMo_Char)end).getCodePoint() : ((I_IntNumber)end).rawLong( cr );
		final SimpleList<I_Object> list = new SimpleList<>();
		// An end below the start gives an empty list.
		for( long i = isChar ? ((JMo_Char)this).getCodePoint() : ((I_IntNumber)this).rawLong( cr ); i <= to; i++ )
			list.add( isChar ? JMo_Char.createComplex( new ComplexUnicodeChar( (int)i ) ) : Lib_AtomConv.convert( cr, new JMo_Long( i ), this.getEnum() ) );
		return new JMo_List( list );
	}

	/**
	 * For types without a fixed lowest or highest value.
	 */
	protected RuntimeError newErrorMinMaxValue( final CallRuntime cr ) {
		return new RuntimeError( cr, "No min or max value", "The type <" + this.getTypeName() + "> has no fixed limits" );
	}

	/**
	 * A range error gets the source and the target type, e.g. "(Int --> Byte)".
	 */
	private I_Atomic mConvert( final CallRuntime cr, final ATOMIC to ) {
		cr.argsNone();
		try {
			return Lib_AtomConv.convert( cr, this, to );
		}
		catch( final RuntimeError e ) {
			// Only conversion range errors, whose message starts with Lib_ErrorConv.MESSAGE, get
			// the type pair; others and errors without a message are thrown again unchanged.
			if( e.getMessage() == null || !e.getMessage().startsWith( Lib_ErrorConv.MESSAGE ) ) throw e;
			// E.g. 300.toByte gives the detail "(Int --> Byte) " followed by the original detail.
			throw new RuntimeError( cr, e.getMessage(), "(" + this.getTypeName() + " --> " + to.name + ") " + e.getDetail() );
		}
	}

}
