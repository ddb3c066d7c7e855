/*
 * Wraps a signed Java byte (-128 to 127) as a script integer number. The raw accessors widen it
 * with its sign kept. Unary operations that return a Byte cast back to byte and so wrap on
 * overflow; the others return Int or Dec results. Two-operand arithmetic is delegated to
 * Lib_AtomicMath at the precision of the wider operand's type.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Byte extends A_IntNumber {

  private final byte value;
  public static final short TOP_VALUE = 255;


  public JMo_Byte( final byte val ) {
    this.value = val;
  }

  @Override
  public ATOMIC getEnum() {
    return ATOMIC.BYTE;
  }

  @Override
  public int rawInt( final CallRuntime cr ) {
    return this.value;
  }

  @Override
  public Byte rawObject() {
    return this.value;
  }

  @Override
  public String rawString() {
    return "" + this.value;
  }


  @Override
  public long rawLong( final CallRuntime cr ) {
    return this.value;
  }


  @Override
  public double rawDouble() {
    return this.value;
  }


  @Override
  public String toString( final STYPE type ) {
    switch( type ) {
      case REGULAR:
      case NESTED:
        return "" + this.value;
      default:
        // Forms other than REGULAR and NESTED add a "b" suffix, so 5 prints as "5b".
        return this.value + "b";
    }
  }


  @Override
  protected I_Object call5( final CallRuntime cr, final String method ) {
    // Returns null for every method name, adding no byte-specific methods.
    return null;
  }


  @Override
  protected A_Atomic getMaxValue( final CallRuntime cr ) {
    return new JMo_Byte( Byte.MAX_VALUE );
  }

  @Override
  protected A_Atomic getMinValue( final CallRuntime cr ) {
    return new JMo_Byte( Byte.MIN_VALUE );
  }


  @Override
  protected I_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {

    switch( op ) {
      case NEG:
        // The cast wraps: NEG of -128 gives 128, which casts back to -128. ABS of -128 stays -128,
        // and INC of 127 becomes -128.
        return new JMo_Byte( (byte)-this.value );
      case ABS:
        return new JMo_Byte( (byte)Math.abs( this.value ) );
      case EXP:
        return JMo_Dec.valueOf( cr, Math.exp( this.value ) );
      case LOGN:
        return JMo_Dec.valueOf( cr, Math.log( this.value ) );
      case LOG10:
        return JMo_Dec.valueOf( cr, Math.log10( this.value ) );
      case INC:
        return new JMo_Byte( (byte)(this.value + 1) );
      case DEC:
        return new JMo_Byte( (byte)(this.value - 1) );
      case POW:
        // The square is returned as an Int because it can exceed the byte range: -128 * -128 =
        // 16384.
        return new JMo_Int( this.value * this.value );
      case ROOT:
        return JMo_Dec.valueOf( cr, Math.sqrt( this.value ) );
      default:
        throw Err.invalid( cr, op );
    }
  }


  @Override
  protected I_Number numberCalc1( final CallRuntime cr, final NOP1 op, final I_Number paro ) {
    // Picks the calculation by argument type. BigInt, Long and other integers use BigInteger, long
    // and int math. BigDec and Dec use their own decimal types. Any other number falls back to
    // double.
    if( paro instanceof I_IntNumber ) {
      if( paro instanceof JMo_BigInt )
        return Lib_AtomicMath.calcBigInt( cr, op, BigInteger.valueOf( this.value ), ((JMo_BigInt)paro).rawObject() );
      if( paro instanceof JMo_Long )
        return Lib_AtomicMath.calcLong( cr, op, this.value, ((JMo_Long)paro).rawLong( cr ) );
      return Lib_AtomicMath.calcInt( cr, op, this.value, Lib_Convert.toInt( cr, paro ) );
    }
    if( paro instanceof JMo_BigDec )
      return Lib_AtomicMath.calcBigDec( cr, op, BigDecimal.valueOf( this.value ), ((JMo_BigDec)paro).rawObject() );
    if( paro instanceof JMo_Dec )
      return Lib_AtomicMath.calcDec( cr, op, Dec.valueOf( this.value ), Lib_Convert.toDec( cr, paro ) );
    return Lib_AtomicMath.calcDouble( cr, op, this.value, Lib_Convert.toDouble( cr, paro ) );
  }


  @Override
  protected I_Number numberCalcSame( final CallRuntime cr, final I_Number num, final boolean inc ) {
    final int arg = Lib_Convert.toInt( cr, num );
    // The sum or difference is computed in int, then cast to byte, so it wraps: 100 + 50 = 150
    // becomes -106.
    return new JMo_Byte( (byte)(inc ? this.value + arg : this.value - arg) );
  }


  @Override
  protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
    return new JMo_ByteArray( new byte[]{this.value} );
  }


  public byte rawByte() {
    return this.value;
  }

}
