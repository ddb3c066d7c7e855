package org.quatevia.object;

import java.util.Arrays;

import org.quatevia.error.CodeError;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.pseudo.A_MemLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;

/**
 * Base of all script objects. call dispatches the method name first to the type (call2 and its
 * chain), then to the methods every object answers.
 */
public abstract class A_Object implements I_Object {

	private boolean initDone = false;


	@Override
	public I_Object call( final CallRuntime cr ) {
		final String method = cr.call.method;
		// Type methods come first, so a call2 case with a common name hides the common method.
		I_Object result = this.call2( cr, method );
		if( result == null ) result = this.callObject( cr, method );
		// Unknown only if neither the type nor the common methods answered.
		if( result == null ) throw new CodeError( cr, "Unknown function", "Type <" + this.getTypeName() + "> has no function: " + method );
		return result;
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
	}

	@Override
	public JMo_Type getType( final CallRuntime cr ) {
		return new JMo_Type( this.getTypeName(), cr );
	}

	/**
	 * The class name without the prefix JMo_ or A_.
	 */
	@Override
	public String getTypeName() {
		final String name = this.getClass().getSimpleName();
		// JMo_Int gives "Int", and A_Object gives "Object".
		if( name.startsWith( "JMo_" ) ) return name.substring( 4 );
		if( name.startsWith( "A_" ) ) return name.substring( 2 );
		return name;
	}

	/**
	 * Evaluates buffered constructor arguments. Called through initOnce.
	 */
	public void init( final CallRuntime cr ) {}

	@Override
	public void initOnce( final CallRuntime cr ) {
		// The flag is set before init runs. A nested initOnce during init returns at once, and a
		// failing init is not run again.
		if( this.initDone ) return;
		this.initDone = true;
		this.init( cr );
	}

	@Override
	public Boolean isGreater2( final I_Object other ) {
		// Null means "not comparable". The compare methods then raise an error.
		return null;
	}

	@Override
	public String toString() {
		return this.getTypeName();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.toString();
	}


	// --- Dispatch ---

	/**
	 * Returns null for an unknown method name.
	 */
	protected abstract I_Object call2( CallRuntime cr, String method );


	// --- Methods of every object ---

	private I_Object callObject( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "print":
				return this.mPrint( cr, true );
			case "echo":
				return this.mPrint( cr, false );
			case "toStr":
				return this.mToStr( cr, STYPE.REGULAR );
			case "toIdent":
				return this.mToStr( cr, STYPE.IDENT );
			case "toDescribe":
				return this.mToStr( cr, STYPE.DESCRIBE );
			case "==":
			case "equals":
				// '==' and 'equals' use Java equals. equalsLazy falls back to the same test unless
				// overridden.
				return JMo_Bool.getObject( this.equals( cr.arg( this, I_Object.class ) ) );
			case "!=":
				return JMo_Bool.getObject( !this.equals( cr.arg( this, I_Object.class ) ) );
			case "equalsLazy":
				return JMo_Bool.getObject( this.equalsLazy( cr.arg( this, I_Object.class ) ) );
			case "type":
			case "getType":
				cr.argsNone();
				return this.getType( cr );
			case ">":
			case "isGreater":
				return this.mCompare( cr, true, false );
			case "<":
			case "isLess":
				return this.mCompare( cr, false, false );
			case ">=":
			case "isGreaterOrEqual":
				return this.mCompare( cr, true, true );
			case "<=":
			case "isLessOrEqual":
				return this.mCompare( cr, false, true );
			case "pass": // runs the block and the stream with this as "it"
				cr.argsNone();
				return new ExecutedCallResult( Lib_Exec.execBlockStream( cr, this ) );
			case "tee": // "=> .print" runs the calls on this, ":> x" stores this in x
				// Needs at least one argument. Only A_MemLet arguments store this object; others
				// are left alone.
				for( final I_Object arg : cr.argsFlex( this, 1, null ) )
					if( arg instanceof A_MemLet ) ((A_MemLet<?>)arg).getMem().let( cr, cr, this );
				return this;
			default: // "x[k] += v" and "x[k]++" are "+[]" and "++[]"
				// "+[]" strips to "+". Any other unknown name gives null.
				return method.endsWith( "[]" ) ? this.mPosChange( cr, method.substring( 0, method.length() - 2 ) ) : null;
		}
	}

	/**
	 * Orders two objects through isGreater2.
	 */
	private JMo_Bool mCompare( final CallRuntime cr, final boolean greater, final boolean orEqual ) {
		final I_Object arg = cr.arg( this, I_Object.class );
		// For >= and <=, equality is tested first, so equal objects give true even without an
		// order.
		if( orEqual && this.equals( arg ) ) return JMo_Bool.TRUE;
		// '<' asks the argument whether it is greater than this, so a type only implements
		// isGreater2.
		final Boolean g = greater ? this.isGreater2( arg ) : arg.isGreater2( this );
		if( g == null ) throw new CodeError( cr, "Objects can't be compared", "<" + this.getTypeName() + "> and <" + arg.getTypeName() + ">" );
		return JMo_Bool.getObject( g );
	}

	/**
	 * The arguments are the count of keys, the keys and the arguments of the function. The value at the keys gets the
	 * function applied and is set to the result, like "set(get(keys).function(args), keys)".
	 */
	private I_Object mPosChange( final CallRuntime cr, final String function ) {
		final I_Object[] args = cr.argsFlex( this, 2, null );
		// args[0] must be an Int. For "x[k] += 5" the args are [1, k, 5], so end is 2, the key is
		// k and the function argument is 5.
		final int end = 1 + ((JMo_Int)args[0]).rawInt( cr );
		final Call[] keys = Call.of( cr, Arrays.copyOfRange( args, 1, end ) );
		final I_Object value = cr.execFunction( this, "get", keys );
		final I_Object result = cr.execFunction( value, function, Call.of( cr, Arrays.copyOfRange( args, end, args.length ) ) );
		final Call[] setArgs = Call.of( cr, Arrays.copyOfRange( args, 0, end ) );
		// Slot 0 held the key count. It becomes the result, so set gets (result, k).
		setArgs[0] = new Call( cr, result );
		return cr.execFunction( this, "set", setArgs );
	}

	private I_Object mPrint( final CallRuntime cr, final boolean newline ) {
		cr.argsNone();
		Lib_Output.out( cr, this.toString( cr, STYPE.REGULAR ), newline );
		return this;
	}

	private JMo_Str mToStr( final CallRuntime cr, final STYPE type ) {
		cr.argsNone();
		return new JMo_Str( this.toString( cr, type ) );
	}

}
