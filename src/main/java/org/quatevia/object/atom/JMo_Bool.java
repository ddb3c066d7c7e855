/*
 * Models the script language's boolean value as two shared instances, TRUE and FALSE, which every
 * factory path here returns. Named calls are routed through call3 to logical operators, "else",
 * "not" and "+". The and/or/nor/nand operators read their argument only when the receiver alone
 * cannot decide the result. Ordering compares the value as 1 or 0 against a number or another
 * boolean. "else" and the automatic block hook run code only under conditions derived from this
 * value.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.Block;
import org.quatevia.model.COMPARE;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_MagicVar;

public class JMo_Bool extends A_Atomic implements I_AutoBlockDo {

  /**
   * The constructor is private, so these two constants and getObject are the only way to get a
   * boolean here.
   */
  public static final JMo_Bool TRUE = new JMo_Bool( true );
  public static final JMo_Bool FALSE = new JMo_Bool( false );


  /**
   * Can be used instead of a constructor
   */
  public static final JMo_Bool getObject( final boolean b ) {
    return b ? JMo_Bool.TRUE : JMo_Bool.FALSE;
  }


  private final boolean value;


  /**
   * Usage: JMo_Bool.TRUE or JMo_Bool.FALSE
   */
  private JMo_Bool( final boolean val ) {
    this.value = val;
  }

  @Override
  public I_Object autoBlockDo( final CallRuntime cr ) {
    return this.mDoIf( cr, false, false, false ).obj;
  }

  @Override
  public ATOMIC getEnum() {
    return ATOMIC.BOOL;
  }

  @Override
  public Boolean rawObject() {
    return this.value;
  }

  public boolean rawBoolean() {
    return this.value;
  }

  @Override
  public String rawString() {
    return "" + this.value;
  }

  @Override
  public Boolean isGreater3( final I_Atomic o ) {
    if( o instanceof JMo_Bool )
      return this.value && !((JMo_Bool)o).rawBoolean();
    return null;
  }


  @Override
  public String toString( final STYPE type ) {
    return "" + this.value;
  }


  @Override
  protected I_Object call3( final CallRuntime cr, final String method ) {

    switch( method ) {
      case "!":
      case "not":
        return this.mNot( cr );
      case "else":
        return this.mDoElse( cr );
      case "||":
      case "or":
        return this.mComparsion2( cr, COMPARE2.OR );
      case "&&":
      case "and":
        return this.mComparsion2( cr, COMPARE2.AND );
      case "^^":
      case "xor":
        return this.mComparsion2( cr, COMPARE2.XOR );
      case "!||":
      case "nor":
        return this.mComparsion2( cr, COMPARE2.NOR );
      case "!&&":
      case "nand":
        return this.mComparsion2( cr, COMPARE2.NAND );
      case "!^^":
      case "xnor":
        return this.mComparsion2( cr, COMPARE2.XNOR );
      case "+":
      case "add":
        return this.mAdd( cr );

      default:
        // Any other name is first passed to the forbidden-function check, then null is returned.
        Lib_MagicVar.checkForbiddenFuncs( cr, method );
        return null;
    }
  }


  @Override
  protected JMo_Int getLength( final CallRuntime cr ) {
    // Counts the characters of the text form: 4 for "true", 5 for "false".
    return new JMo_Int( this.value ? 4 : 5 ); // true/false
  }


  @Override
  protected A_Atomic getMaxValue( final CallRuntime cr ) {
    return JMo_Bool.TRUE;
  }


  @Override
  protected A_Atomic getMinValue( final CallRuntime cr ) {
    return JMo_Bool.FALSE;
  }


  @Override
  protected JMo_Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
    // The receiver becomes 1 or 0 and is compared as a BigDecimal with the argument, so a number
    // or another boolean is accepted. For example, true > 0.5 gives compareTo = 1, so G returns
    // TRUE.
    final I_Object obj = cr.argExt( this, JMo_Bool.class, I_Number.class );
    final BigDecimal arg = Lib_Convert.toBigDecimal( cr, obj );
    final int c = BigDecimal.valueOf( this.value ? 1 : 0 ).compareTo( arg );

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
        // Only the four ordering kinds are handled here; any other COMPARE value throws.
        throw Err.impossible( m );
    }
  }


  private I_Object mAdd( final CallRuntime cr ) {
    final I_Atomic arg = cr.arg( this, I_Atomic.class );
    // A text argument is joined after "true" or "false" and keeps the argument's complex flag.
    final String vb = this.value ? "true" : "false";

    if( arg instanceof I_Chars ) {
      final I_Chars argStr = (I_Chars)arg;
      return new JMo_Str( vb + argStr.rawString(), argStr.isComplex() );
    }

    final int vn = this.value ? 1 : 0;

    // A boolean argument makes "+" act as a logical AND.
    if( arg instanceof JMo_Bool )
      return this.mComparsion2( cr, COMPARE2.AND );

    // Each numeric case returns the argument's own number type with 1 or 0 added, so true + 5
    // (Int) gives Int 6. JMo_Dec is tested before the general I_DecNumber case, so it keeps its
    // own type instead of becoming a Double.
    if( arg instanceof JMo_Long )
      return new JMo_Long( vn + ((JMo_Long)arg).rawLong( cr ) );

    if( arg instanceof JMo_BigInt )
      return new JMo_BigInt( BigInteger.valueOf( vn ).add( Lib_Convert.toBigInteger( cr, arg ) ) );

    if( arg instanceof JMo_BigDec )
      return new JMo_BigDec( BigDecimal.valueOf( vn ).add( Lib_Convert.toBigDecimal( cr, arg ) ) );

    if( arg instanceof JMo_Dec )
      return new JMo_Dec( Dec.valueOf( vn ).add( Lib_Convert.toDec( cr, arg ) ) );

    if( arg instanceof I_DecNumber )
      return new JMo_Double( vn + Lib_Convert.toDouble( cr, arg ) );

    if( arg instanceof I_IntNumber )
      return new JMo_Int( vn + Lib_Convert.toInt( cr, arg ) );

    throw Err.invalid( arg );
  }


  private JMo_Bool mComparsion2( final CallRuntime cr, final COMPARE2 m ) {
    final boolean val = this.value;

    // Short-circuits before the argument is read: true OR/NOR and false AND/NAND are already
    // decided. In those cases cr.arg is never called.
    if( val ) {
      switch( m ) {
        case OR:
          return JMo_Bool.TRUE;
        case NOR:
          return JMo_Bool.FALSE; // !true = !(true || any) = false
      }
    }
    else {
      switch( m ) {
        case AND:
          return JMo_Bool.FALSE;
        case NAND:
          return JMo_Bool.TRUE; // false NAND any = !(false) = true
      }
    }

    // Every other case needs the argument, which must be a boolean. For example, false XOR true
    // reaches here and returns TRUE.
    final JMo_Bool raw = cr.arg( this, JMo_Bool.class );
    final boolean arg = Lib_Convert.toBoolean( cr, raw );

    switch( m ) {
      case AND:
        return JMo_Bool.getObject( val && arg );
      case OR:
        return JMo_Bool.getObject( val || arg );
      case XOR:
        return JMo_Bool.getObject( val ^ arg );
      case NAND:
        return JMo_Bool.getObject( !val || !arg );
      case NOR:
        return JMo_Bool.getObject( !val && !arg );
      case XNOR:
        return JMo_Bool.getObject( !(val ^ arg) );
      default:
        throw Err.todo( cr, m );
    }
  }


  private I_Object mDoElse( final CallRuntime cr ) {
    // The optional argument is read before the value is checked, so the argument count is
    // validated even when true returns early.
    final I_Object[] args = cr.argsFlex( this, 0, 1 );

    if( this.value )
      return new ExecutedCallResult( this );

    final Call stream = cr.getStream();
    final Block block = cr.getCallBlock();
    final boolean withPar = args != null && args.length == 1;
    // A false value with no argument, no stream and no block has nothing to run, so the receiver
    // itself is returned.
    if( !withPar && stream == null && block == null )
      return new ExecutedCallResult( this );

    boolean check = this.value;
    // With an argument, that argument decides whether execution happens. Without one, check is
    // !false, which is true. The initial assignment of check is always overwritten.
    if( withPar ) {
      final JMo_Bool base = cr.argType( args[0], JMo_Bool.class );
      check = base.rawBoolean();
    }
    else
      check = !this.value;

    I_Object res = JMo_Bool.getObject( check );
    res = Lib_Exec.execIf( cr, check, res, false );

    return new ExecutedCallResult( res );
  }


  private JMo_Bool mNot( final CallRuntime cr ) {
    // Rejects any argument before negating.
    cr.argsNone();
    return JMo_Bool.getObject( !this.value );
  }


  enum COMPARE2 {
    AND, OR, XOR, NAND, NOR, XNOR
  }

}
