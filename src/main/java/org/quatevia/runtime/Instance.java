package org.quatevia.runtime;

import de.mn77.base.data.struct.SimpleList;

import java.util.HashMap;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.Function;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.Type;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

/**
 * An object of a script type. It has its own main environment, in which the block of the type
 * runs once and the functions run one level below. A type that extends another one gets a parent
 * instance.
 */
public class Instance extends A_Object implements I_HasConstructor {

	private final App                                      app;
	private final Type                                     type;
	private final Call[]                                   args;
	/**
	 * The main environment has no outer environment.
	 */
	private final VarConstEnv                              mainEnv   = new VarConstEnv( null );
	private final HashMap<String, SimpleList<CallRuntime>> handlers  = new HashMap<>();
	private I_Object                                       parent    = null;
	private boolean                                        initDone  = false;
	private boolean                                        blockDone = false;


	/**
	 * @param args - the arguments for the constructor, or null
	 */
	public Instance( final CallRuntime cr, final App app, final Type type, final Call[] args ) {
		this.app = app;
		this.type = type;
		// null becomes Call.EMPTY, so init can use args.length.
		this.args = args == null ? Call.EMPTY : args;
	}


	/**
	 * Runs the block of the type once, on the main environment.
	 */
	@Override
	public Return constructor( final CallRuntime cr ) {
		// The flag is set before the block runs, so a nested constructor call returns at once. It
		// also stays set when the block throws.
		if( this.blockDone ) return null;
		this.blockDone = true;
		final Block block = this.type.getBlock();
		if( block.isEmpty() ) return null;

		final CallRuntime crInst = cr.copyVCE( this, this.mainEnv, false );
		try {
			block.exec( crInst, this );
		}
		catch( final ReturnException e ) {
			// A return in the block of the type only ends the block.
		}
		return null;
	}

	public App getApp() {
		return this.app;
	}

	public VarConstEnv getMainEnv() {
		return this.mainEnv;
	}

	public Type getType() {
		return this.type;
	}

	@Override
	public JMo_Type getType( final CallRuntime cr ) {
		return new JMo_Type( this.type.getName(), cr );
	}

	@Override
	public String getTypeName() {
		return this.type.getName();
	}

	/**
	 * Sets the arguments of the constructor and creates the parent instance.
	 */
	@Override
	public void init( final CallRuntime cr ) {
		if( this.initDone ) return;
		this.initDone = true;

		final FunctionPar[] pars = this.type.getParameters();
		// The type is named, cr may be the call of a method on the new instance
		Lib_Error.ifArgs( this.args, FunctionPar.countNeeded( pars ), pars.length, "Type <" + this.type.getName() + ">", cr.getDebugInfo() );

		// Missing arguments are filled from the right by parameters with default value
		final boolean[] useDefault = new boolean[pars.length];
		// Example: for pars (a, b=1, c=2) and 2 arguments, diff is 1, only c takes its default,
		// and a and b take the arguments. For pars (a=0, b, c=0) and 1 argument, a and c take
		// defaults and b gets the argument.
		int diff = pars.length - this.args.length;
		for( int i = pars.length - 1; i >= 0 && diff > 0; i-- )
			if( pars[i].defaultValue != null ) {
				useDefault[i] = true;
				diff--;
			}

		final CallRuntime crInst = cr.copyVCE( this, this.mainEnv, false );
		int argIdx = 0;
		for( int i = 0; i < pars.length; i++ ) {
			final FunctionPar par = pars[i];
			// Defaults run in the instance environment, so they can use the parameters set before
			// them. Arguments run in the caller's runtime.
			final I_Object value = useDefault[i]
				? crInst.execInit( par.defaultValue, this )
				: cr.execInit( this.args[argIdx++], Nil.NIL );
			par.set( this.mainEnv, Function.checkParType( cr, value, par ) );
		}

		final Call ext = this.type.getExtends();
		if( ext != null ) {
			// This comes after the parameters, because the arguments of the parent may use them.
			this.parent = Lib_Convert.toValue( cr, crInst.execInit( ext, Nil.NIL ) );
			this.parent.initOnce( crInst );
		}
	}

	/**
	 * The parent instance of a type that extends another one, or null.
	 */
	public I_Object internalGetParent() {
		return this.parent;
	}

	/**
	 * The type of this instance or of a parent instance has the given name.
	 */
	public boolean isOfType( final String typeName ) {
		if( this.type.getName().equals( typeName ) ) return true;
		// Instance parents are searched recursively. A built-in parent is only compared by its
		// type name.
		if( this.parent instanceof Instance ) return ((Instance)this.parent).isOfType( typeName );
		return this.parent != null && this.parent.getTypeName().equals( typeName );
	}

	/**
	 * Marks this instance as ready: arguments, parent and block are skipped.
	 */
	public void setAlreadyInit() {
		// After this, init and constructor both return at once.
		this.initDone = true;
		this.blockDone = true;
	}

	@Override
	public String toString() {
		return this.type.getName();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE stype ) {
		if( cr != null ) {
			// DESCRIBE uses toDescribe, REGULAR uses toStr, and every other STYPE uses toIdent.
			final String fname = stype == STYPE.DESCRIBE
				? "toDescribe"
				: stype == STYPE.REGULAR
					? "toStr"
					: "toIdent";
			if( this.type.getFunctions().knows( fname ) ) {
				final Call c = new Call( cr.getSurrBlock(), this, fname, Call.EMPTY, cr.getDebugInfo() );
				final I_Object result = Lib_Convert.toValue( cr, this.type.getFunctions().get( cr, fname ).exec( cr.copyCall( c, false ), this ) );
				// A Str result is used raw. Any other result gives its own string form.
				return result instanceof JMo_Str ? ((JMo_Str)result).rawString() : result.toString( cr, stype );
			}
			// The parent is asked only if some instance in its chain defines the function.
			if( this.parent instanceof Instance && ((Instance)this.parent).functionOwner( fname ) != null ) return this.parent.toString( cr, stype );
		}
		// Without a runtime, or without a matching function, the type name is used.
		return this.type.getName();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// "::@x" registers a handler for "@x". "@x" fires the event.
		if( method.startsWith( "::@" ) ) return this.iEventHandler( cr, method.substring( 2 ) );
		if( method.startsWith( "@" ) ) return this.iEventFire( cr, method );

		// The type's own functions come before the parent.
		if( this.type.getFunctions().knows( method ) ) return this.type.getFunctions().get( cr, method ).exec( cr, this );

		if( this.parent != null ) {
			if( this.parent instanceof Instance ) {
				// An instance parent only gets functions found in its chain. A built-in parent
				// gets every function except the common ones, and those end in null here.
				if( ((Instance)this.parent).functionOwner( method ) != null ) return this.parent.call( cr );
			}
			else if( !Instance.isCommonFunction( method ) ) return this.parent.call( cr );
		}
		return null;
	}

	private I_Object iEventFire( final CallRuntime cr, final String event ) {
		final Instance owner = this.iEventOwner( cr, event );
		// The parameters come from the event definition of the owner, which may be a parent type.
		final FunctionPar[] pars = owner.type.getEvent( event ).getPars();
		// Missing arguments are filled from the right by parameters with default value, as for a function.
		Lib_Error.ifArgs( cr.argCount(), FunctionPar.countNeeded( pars ), pars.length, cr, this );
		final I_Object[] values = I_Object.array( pars.length );
		for( int i = 0; i < values.length; i++ )
			values[i] = Function.checkParType( cr, cr.getArgAdvance( cr, this, i, pars, false, null ), pars[i] );
		// The value for the handlers is this instance without parameters, the single value with
		// one, and a List with more.
		final I_Object it = values.length == 0
			? this
			: values.length == 1
				? values[0]
				: new JMo_List( values );

		// Handlers are stored at the owner, so firing from a child reaches handlers registered
		// through any instance in the chain.
		final SimpleList<CallRuntime> list = owner.handlers.get( event );
		if( list != null )
			for( final CallRuntime h : list ) {
				try {
					// Each handler runs with the runtime stored at registration. A return is
					// caught per handler, so the following handlers still run.
					h.call.getBlock().exec( h.copyEventHandler( h.call ), it );
				}
				catch( final ReturnException e ) {
					// A return only ends the handler.
				}
			}
		// Firing returns this instance.
		return this;
	}

	private I_Object iEventHandler( final CallRuntime cr, final String event ) {
		final Instance owner = this.iEventOwner( cr, event );
		// A handler registration takes no arguments.
		cr.argsNone();
		if( !cr.hasBlock() ) throw new CodeError( cr, "Missing block for event handler", event );
		// The runtime is stored as the handler. Registering twice adds it twice.
		owner.handlers.computeIfAbsent( event, e -> new SimpleList<>() ).add( cr );
		return new ExecutedCallResult( this );
	}

	/**
	 * @return This instance or the parent instance, whose type defines the event. Its handlers are kept there.
	 */
	private Instance iEventOwner( final CallRuntime cr, final String event ) {
		// The search starts at this instance and goes up through instance parents. A built-in
		// parent ends it with an error.
		if( this.type.getEvent( event ) != null ) return this;
		if( this.parent instanceof Instance ) return ((Instance)this.parent).iEventOwner( cr, event );
		throw new CodeError( cr, "Unknown event", "Type <" + this.type.getName() + "> has no event: " + event );
	}

	/**
	 * @return This instance or the parent instance, whose type has the function, or null
	 */
	public Instance functionOwner( final String method ) {
		if( this.type.getFunctions().knows( method ) ) return this;
		return this.parent instanceof Instance ? ((Instance)this.parent).functionOwner( method ) : null;
	}

	/**
	 * Functions of every object, they stay with the instance and don't go to a built-in parent.
	 */
	private static boolean isCommonFunction( final String method ) {
		// These names end in null in call2 instead of going to a built-in parent.
		switch( method ) {
			case "print":
			case "echo":
			case "toStr":
			case "toIdent":
			case "toDescribe":
			case "type":
			case "getType":
			case "==":
			case "!=":
			case "equals":
				return true;
			default:
				return false;
		}
	}

}
