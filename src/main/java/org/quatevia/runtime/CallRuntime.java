/*
 * Runs one parsed call of the interpreted language against an instance and a variable/constant
 * environment, and builds child runtimes for arguments, stream calls, loops, blocks and function
 * bodies. Execution enters through exec. It picks the object to work on, which is the call's own
 * object or else the incoming stream value, resolves magic and non-atomic placeholders, and
 * initialises the object. It then either expands multi-call arguments into one run per combination
 * or hands over to execObject. execObject runs the method and walks the chained stream calls,
 * where operator priority decides whether a following call is applied here or handed back to the
 * caller. Evaluated arguments are cached per runtime in args_result, so the getters and
 * Lib_Arguments checks don't run argument calls twice; the each-style getters clear that cache
 * after each value. Java failures raised while running are wrapped into the language's error types
 * together with a Java source position.
 */
package org.quatevia.runtime;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.BufferQueue;
import de.mn77.base.data.struct.I_Iterable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ErrorBase;
import org.quatevia.error.JayMoError;
import org.quatevia.error.RuntimeError;
import org.quatevia.error.RuntimeWarning;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.StrictManager;
import org.quatevia.model.Type;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectReplace;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.A_MemLet;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.object.pseudo.MultiCall;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.object.struct.A_Sequence;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.parser.I_DebugInfoSource;
import org.quatevia.parser.obj.ParseObj_New.NewObject;
import org.quatevia.util.Lib_Arguments;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_MagicVar;
import org.quatevia.util.Lib_Prio;

/**
 * Apart from the two cache fields, the state is fixed at construction, so every nested call gets a
 * new runtime and the parent chain follows the nesting of calls.
 */
public class CallRuntime implements I_DebugInfoSource {

	/**
	 * Each copy method passes this, so the chain leads back through the runtimes that created this
	 * one.
	 */
	public final CallRuntime parent;
	public final Instance    instance;
	public final Call        call;
	/**
	 * Depending on NEW_VCE, this is the parent's own environment object, a wrapper over the
	 * parent's vars and cons, or a fresh nested level.
	 */
	public final VarConstEnv vce;
	/**
	 * copyFunction sets it to the caller's runtime, copyFunctional resets it to null, and the
	 * other copies pass it on unchanged.
	 */
	public final CallRuntime funcOutside; // The outside of the current function call, usually 'null'
	// Caching:
	private I_Object[]       args_result = null;
	/**
	 * Set by execObject before the constructor or method runs, so both can read it through
	 * getCurrentObject.
	 */
	private I_Object         curObject   = null;


	// === CONSTRUCTOR ===


	public CallRuntime( final CallRuntime parent, final Instance inst, final Call call ) {
		// A null parent environment is passed, so the new level has no outer environment.
		this( parent, inst, call, null, NEW_VCE.NEW_LEVEL, null );
	}

	public CallRuntime( final CallRuntime parent, final Instance inst, final Call call, final VarConstEnv parentVCE ) {
		// Opens a new environment level below the given one.
		this( parent, inst, call, parentVCE, NEW_VCE.NEW_LEVEL, null );
	}

	private CallRuntime( final CallRuntime parent, final Instance inst, final Call call, final VarConstEnv parentVCE, final NEW_VCE varEnvNew, final CallRuntime funcOutside ) {
		this.parent = parent;
		this.instance = inst;
		this.call = call;
		this.funcOutside = funcOutside;

		// KEEP_PARENT shares the parent's object, so lets in the child reach the parent;
		// WRAP_PARENT builds a new object on the parent's vars and cons with the parent as outer
		// env, so copyLoop can store a loop handle on it alone; any other value nests a new level.
		this.vce = varEnvNew == NEW_VCE.KEEP_PARENT
			? parentVCE
			: varEnvNew == NEW_VCE.WRAP_PARENT
				? new VarConstEnv( parentVCE.vars, parentVCE.cons, parentVCE )
				: new VarConstEnv( parentVCE );
	}


	// === PUBLIC METHODS ===


	public int argCount() {
		return this.call.getArgCount();
	}

	public I_Object argEach( final I_Object itStream, final int argIdx, final I_Object itEach, final Class<?> type ) {
		return Lib_Arguments.checkArgEach( this, itStream, argIdx, itEach, type );
	}

	public JMo_Enum argEnum( final I_Object itStream ) {
		final JMo_Enum e = (JMo_Enum)Lib_Arguments.checkArgs( this, itStream, JMo_Enum.class )[0];

		// The enum must come from the type of the stream object; the comparison is by type name.
		if( !e.getOriginTypeName().equals( itStream.getTypeName() ) )
			throw new CodeError( this, "Invalid enum", "Enum from current type is needed, but got enum from type: " + e.getOriginTypeName() );
		return e;
	}

	public <TA> TA arg( final I_Object itStream, final Class<TA> type ) {
		return Lib_Arguments.checkArg( this, itStream, type );
	}

	public I_Object[] args( final I_Object itStream, final Class<?>... types ) {
		return Lib_Arguments.checkArgs( this, itStream, types );
	}

	public I_Object argsEach( final I_Object itStream, final int offset, final I_Object[] itEach, final Class<?> type ) {
		return Lib_Arguments.checkArgsEach( this, itStream, offset, itEach, type );
	}

	public I_Object argExt( final I_Object itStream, final Class<?>... types ) {
		return Lib_Arguments.checkArgExt( this, itStream, types );
	}

	public I_Object[] argsExt( final I_Object itStream, final Class<?>[]... types ) {
		return Lib_Arguments.checkArgsExt( this, itStream, types );
	}

	public I_Object[] argsFlex( final I_Object itStream, final int arg_min, final Integer arg_max ) {
		return Lib_Arguments.checkArgsFlex( this, itStream, arg_min, arg_max );
	}

	public void argsNone() {
		if( this.call.getArgCount() > 0 ) throw new CodeError( this, "Invalid number of arguments", "No arguments allowed" );
	}

	public I_Object argsOneAdvance( final I_Object itStream, final int argIdx, final Class<? extends I_Object> type ) {
		return Lib_Arguments.checkArgAdvance( this, itStream, argIdx, null, type, false );
	}

	public I_Object argsOneAdvanceExt( final I_Object itStream, final int argIdx, final Class<?>... types ) {
		return Lib_Arguments.checkArgAdvanceExt( this, itStream, argIdx, null, types, false );
	}

	public I_Object[] argsVar( final I_Object itStream, final int arg_min, final Class<? extends I_Object> type ) {
		Err.ifNull( itStream, type );
		// Offset 0 lets a lone memory-let argument be spread over all positions, see
		// argsVarAdvance.
		final I_Object[] args = this.argsVarAdvance( itStream, arg_min, 0 );
		// Every argument already is an I_Object, so the per-element type check is skipped.
		if( type == I_Object.class ) return args;
		for( int i = 0; i < args.length; i++ )
			args[i] = this.argType( args[i], type );
		return args;
	}

	public I_Object[] argsVarAdvance( final I_Object itStream, final int arg_min, final int varArgsOffset ) {
		final I_Object[] args = Lib_Arguments.checkArgsFlex( this, itStream, arg_min, null );

		// Only when exactly one argument sits at varArgsOffset and nothing follows it is a
		// memory-let spread: its value must be a sequence whose items take the places from
		// varArgsOffset on. Example: offset 1, arguments a and a memory-let of a 3-item list give
		// a, item0, item1, item2, four values in all.
		if( args.length == varArgsOffset + 1 ) {
			final I_Object object = args[varArgsOffset];
			if( object instanceof A_MemLet ) {
				final A_MemLet vl = (A_MemLet)object;
				final A_Sequence list = this.argType( vl.getMem().get( this ), A_Sequence.class );
				final I_Iterable<? extends I_Object> al = list.getInternalCollection();

				final I_Object[] result = I_Object.array( varArgsOffset + al.size() );
				// Checked again because the spread can give fewer than arg_min values, for example
				// an empty list.
				Lib_Error.ifArgs( result.length, arg_min, null, this, itStream );

				if( varArgsOffset > 0 ) System.arraycopy( args, 0, result, 0, varArgsOffset );
				for( int i = 0; i < al.size(); i++ ) {
					result[varArgsOffset + i] = al.get( i );
				}
				return result;
			}
		}


		for( int i = 0; i < args.length; i++ ) { // Only if no List was found!
			// Spread items are returned as the sequence holds them; only this path runs each
			// argument through Lib_Convert.toValue.
			args[i] = Lib_Convert.toValue( this, args[i] );
		}
		return args;
	}

	public <TA> TA argType( final I_Object arg, final Class<TA> type ) {
		// Unlike arg, which reads from the call with the stream value, this checks a value that
		// was already evaluated.
		return (TA)Lib_Arguments.checkArg( this, arg, type, null, null, false );
	}

	public I_Object argTypeExt( final I_Object arg, final Class<?>... types ) {
		return Lib_Arguments.checkArgExt( this, arg, types, null, null, false );
	}

	public <T extends I_Mem> T argTypeMem( final I_Object arg, final Class<T> type ) {
		Lib_Arguments.checkArgMem( this, arg, type, null, null, false );
		// The check only validates; the argument itself is returned, cast to the requested memory
		// type.
		return (T)arg;
	}

	public void blockForbidden() {
		Lib_Arguments.checkBlockForbidden( this );
	}

	public void blockNecessary() {
		Lib_Arguments.checkBlockNecessary( this );
	}

	public CallRuntime copyBlockItem( final Call call ) {
		// KEEP_PARENT, so variables set by one block item stay visible to the next items and to
		// the caller.
		return new CallRuntime( this, this.instance, call, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	public CallRuntime copyCall( final Call call, final boolean newVarEnvLevel ) {
		// newVarEnvLevel chooses between a nested environment level and sharing this one.
		return new CallRuntime( this, this.instance, call, this.vce, newVarEnvLevel ? NEW_VCE.NEW_LEVEL : NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	/**
	 * Runs the function with the arguments on the target, at the place of this call.
	 */
	public I_Object execFunction( final I_Object target, final String function, final Call[] args ) {
		// The new call takes this runtime's surrounding block and debug info, so errors point at
		// this call, and it runs in the same environment with target as the stream value.
		return this.copyCall( new Call( this.getSurrBlock(), target, function, args, this.getDebugInfo() ), false ).exec( target, false );
	}

	public CallRuntime copyEach( final String method ) {
		// Reuses this call's argument calls under another method name and with no object, so the
		// new call works on the stream value it gets.
		final Call call = new Call( this.getSurrBlock(), null, method, this.call.argCalls, this.getDebugInfo() );
		return new CallRuntime( this, this.instance, call, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	public CallRuntime copyEventHandler( final Call call ) {
		return new CallRuntime( this, this.instance, call, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	public CallRuntime copyFunction( final CallRuntime outside ) {
		// The body starts a new level on the instance's main environment rather than the caller's,
		// so the caller's locals are not reachable; the caller is kept as funcOutside.
		return new CallRuntime( this, this.instance, this.call, this.instance.getMainEnv(), NEW_VCE.NEW_LEVEL, outside );
	}

	public CallRuntime copyFunctional( final Call c, final Call[] args, final DebugInfo debug ) {
		// Detaches the call: an empty block as surrounding, a new Instance of the same type marked
		// as already initialised, a root environment without parent, and no funcOutside.
		final Block emptyBlock = new Block( null, null, null );
		final Call callCopy = new Call( emptyBlock, c.object, c.method, args, debug );
		if( c.hasStream() ) callCopy.setStream( c.getStream() );
		final Instance newInstance = new Instance( this, this.instance.getApp(), this.instance.getType(), null );
		newInstance.setAlreadyInit();
		return new CallRuntime( this, newInstance, callCopy, null, NEW_VCE.NEW_LEVEL, null );
	}

	public CallRuntime copyLoop( final LoopHandle handle ) {
		// The wrapper sees the parent's vars and cons, while the loop handle is stored only on the
		// wrapper and not on the parent environment.
		final CallRuntime result = new CallRuntime( this, this.instance, this.call, this.vce, NEW_VCE.WRAP_PARENT, this.funcOutside );
		result.vce.loopSet( handle );
		return result;
	}

	public CallRuntime copyNull() {
		final Call c = new Call( this, null );
		return new CallRuntime( this, this.instance, c, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	public CallRuntime copyPass() {
		// Same call, instance and funcOutside, one environment level deeper.
		return new CallRuntime( this, this.instance, this.call, this.vce, NEW_VCE.NEW_LEVEL, this.funcOutside );
	}

	public CallRuntime copyVCE( final Instance newInstance, final VarConstEnv base_vce, final boolean varEnvNew ) {
		// Runs this same call on another instance over the given base environment.
		return new CallRuntime( this, newInstance, this.call, base_vce, varEnvNew ? NEW_VCE.NEW_LEVEL : NEW_VCE.KEEP_PARENT, this.funcOutside );
	}

	public I_Object exec( final I_Object streamIt, final boolean isArgument ) {
		// leftprio -1 means no limit from the left, so execObject applies the whole stream chain;
		// only the resulting object is returned.
		return this.exec( streamIt, null, (byte)-1, isArgument ).o1;
	}

	public I_Object execEachInit( final Call call, final I_Object streamIt, final I_Object eachIt ) {
		Err.ifNull( call, streamIt, eachIt );
		final CallRuntime cpInit = new CallRuntime( this, this.instance, call, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
		// leftprio 0 instead of -1 turns on the priority stop in execObject, so a following call
		// with lower priority than this one is handed back in o2 instead of being applied.
		final Group2<I_Object, Call> g = cpInit.exec( streamIt, eachIt, (byte)0, false );
		if( g.o2 != null ) Err.invalid( g.o2 ); // o2 should be the end of the argument
		return g.o1;
	}

	public I_Object execInit( final Call call, final I_Object streamIt ) {
		Err.ifNull( call, streamIt );
		// Evaluates an argument or default-value call in the shared environment, with streamIt as
		// the incoming value.
		final CallRuntime cpInit = new CallRuntime( this, this.instance, call, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
		return cpInit.exec( streamIt, false );
	}

	public Group2<I_Object, Call> execObject( final I_Object with, final byte leftprio, final boolean isArg ) {
		this.curObject = with;

		// ##### Constructor for Objects #####
		if( with instanceof I_HasConstructor ) {
			// A non-null Return ends the call with that value; the stream calls after it are not
			// run here.
			final Return constructorResult = ((I_HasConstructor)with).constructor( this );
			if( constructorResult != null ) return new Group2<>( constructorResult, null );
		}

		// Without a method the call is just an object, possibly followed by a block.
		if( this.call.method == null ) {
			// ##### AutoBlock for Objects #####
			if( this.call.hasBlock() ) {
				if( isArg ) throw new CodeError( this, "Invalid use of block and auto-block-function.", "Don't append a block to an argument" );
				// The auto-block capability is looked up on the value, but an I_Mem holding such a
				// value is rejected below, so a block only applies to an object that isn't a
				// variable or constant.
				final I_Object objValue = Lib_Convert.toValue( this, with );
				if( objValue instanceof I_AutoBlockDo ) {
					if( with instanceof I_Mem ) throw new CodeError( this, "Auto-Block can't be used after a variable or constant.", "Use it with a function, for example '.pass' or '.each': " + with );

					// StrictManager is consulted before the block runs.
					this.getStrict().checkAutoBlock( this );
					final I_Object ab_result = ((I_AutoBlockDo)objValue).autoBlockDo( this );
					return new Group2<>( ab_result, null );
				}
				throw new CodeError( this, "This type has no auto-block-function.", "Use it with a function, for example '.pass' or '.each': " + with.getTypeName() );
			}

			// Outside arguments, reading a variable or constant without a value is an error; as an
			// argument, the memory object itself is passed on.
			if( !isArg && with instanceof I_Mem && !((I_Mem)with).isInitialized( this ) ) {
				final String vc = with instanceof Var ? "Variable" : "Constant"; // I_MemGetSet only for var and const
				throw new CodeError( this, vc + " without value.", "This " + vc + " has no allocated value: " + with.toString() );
			}
			return new Group2<>( with, null );
		}

		// Streams with higher priority are applied to the single argument first
		Call next = this.call.getBlock() != null ? null : this.call.getStream();
		// A block takes the following calls, so with a block no stream is looked at. Each pass
		// applies the next tighter-binding stream call to the single argument and stores the
		// result back in args_result, so the method sees the combined value; the loop ends at the
		// first call that doesn't bind tighter, or when there isn't exactly one argument.
		while( next != null && Lib_Prio.streamPrio( this.call, next ) && this.call.getArgCount() == 1 ) {
			final I_Object arg = this.args( with, I_Object.class )[0];
			// Without a left limit, this call's own priority bounds the tighter call, so it stops
			// before calls that belong back to this level.
			final Group2<I_Object, Call> streamPrioResult = this.execStream( arg, next, leftprio == -1 ? this.call.prio : leftprio );
			this.args_result = new I_Object[]{ streamPrioResult.o1 };
			next = streamPrioResult.o2;
		}

		// An ExecutedCallResult means the method has finished the whole call itself, so only its
		// object is returned and no stream follows.
		I_Object currentresult = with.call( this );
		if( currentresult instanceof ExecutedCallResult ) return new Group2<>( ((ExecutedCallResult)currentresult).obj, null );

		final String method = this.call.method;

		// Reaching here with a block means the method did not report the call as executed; only a
		// user function with control may then own the block, and every other case ends in the
		// error below.
		if( this.call.getBlock() != null ) {
			// The function is searched in the type of the object called, then in its parents.
			final I_Object o = Lib_Convert.toValue( this, with );
			final Instance owner = o instanceof Instance ? ((Instance)o).functionOwner( method ) : null;
			if( owner != null && owner.getType().getFunctions().get( this, method ).hasControl() ) return new Group2<>( currentresult, null );
			final Block block = this.getCallBlock();
			if( block != null ) throw new CodeError( this, "No block allowed for this function!", "Use for example: '.pass'" );
		}

		if( next == null ) return new Group2<>( currentresult, next );

		while( next != null ) {
			// With a left limit, a stream call with lower priority than this call belongs to the
			// caller's level and is handed back unapplied. Example: leftprio 0, this.call.prio 5,
			// next.prio 3 stops here and returns next in o2.
			if( leftprio > -1 && next.prio < this.call.prio ) return new Group2<>( currentresult, next );
			// Each stream call runs on the previous result and reports where the chain goes on.
			final Group2<I_Object, Call> streamResult = this.execStream( currentresult, next, leftprio );
			next = streamResult.o2;
			currentresult = streamResult.o1;
		}
		return new Group2<>( currentresult, next );
	}

	public Group2<I_Object, Call> execStream( final I_Object streamIt, final Call next, final byte leftprio ) {
		if( next == null ) return new Group2<>( streamIt, null );

		// Short-circuit for boolean operators. The calls that bind tighter belong to the skipped
		// argument, the stream goes on after them.
		switch( next.method ) {
			case "&&":
				// Compared by identity, so only the shared JMo_Bool constants short-circuit.
				// Example: FALSE before '&&' skips the right-hand side with its tighter calls, and
				// the result stays FALSE.
				if( streamIt == JMo_Bool.FALSE ) return new Group2<>( streamIt, this.iAfterArg( next ) );
				break;
			case "||":
				if( streamIt == JMo_Bool.TRUE ) return new Group2<>( streamIt, this.iAfterArg( next ) );
				break;
			case "!&&":
				// The negated forms give the inverted constant without evaluating the right-hand
				// side: FALSE before '!&&' yields TRUE, TRUE before '!||' yields FALSE.
				if( streamIt == JMo_Bool.FALSE ) return new Group2<>( JMo_Bool.TRUE, this.iAfterArg( next ) );
				break;
			case "!||":
				if( streamIt == JMo_Bool.TRUE ) return new Group2<>( JMo_Bool.FALSE, this.iAfterArg( next ) );
				break;
		}

		// Shares the environment, so the stream call runs in the same scope as this call.
		final CallRuntime crStream = new CallRuntime( this, this.instance, next, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
		return crStream.exec( streamIt, null, leftprio, false );
	}

	// ##### OTHER METHODS #####

	public App getApp() {
		return this.instance.getApp();
	}

	public I_Object getArgAdvance( final CallRuntime cr, final I_Object streamIt, final int funcArgIdx, final FunctionPar[] funcPars, final boolean buffer, final I_Object eachItObj ) {
		// With no object, or an I_ObjectReplace, arguments are evaluated against the stream value.
		final I_Object o = this.call.object == null || this.call.object instanceof I_ObjectReplace ? streamIt : this.call.object;

		// number of parameters that get their default values
		int diff = funcPars.length - this.call.argCalls.length;
		// Missing arguments are given to defaulted parameters from the back first; what is left in
		// diff applies at or before funcArgIdx. Example: 3 parameters, the last two with defaults,
		// 2 arguments: for index 2 diff stays 1 and its default is used; for index 1 the parameter
		// at 2 takes the missing slot, diff drops to 0, and argument 1 is read.
		for( int fp = funcPars.length - 1; fp > funcArgIdx; fp-- ) {
			if( diff > 0 && funcPars[fp].defaultValue != null ) diff--;
		}
		if( diff > 0 && funcPars[funcArgIdx].defaultValue != null )
			return cr.execInit( funcPars[funcArgIdx].defaultValue, streamIt );

		// Argument positions are shifted back by the defaults used before this parameter.
		if( buffer && this.args_result != null ) return this.args_result[funcArgIdx - diff];
		final Call argCall = this.call.argCalls[funcArgIdx - diff];
		// With an each-value, the argument runs in a copy sharing the environment with eachItObj
		// supplied; otherwise execInit evaluates it plainly.
		return eachItObj == null
			? this.execInit( argCall, o )
			: this.copyCall( argCall, false )
				.exec( o, eachItObj, (byte)-1, true ).o1;
	}

	public I_Object getArgAdvance( final I_Object streamIt, final int argIdx ) {
		// Without a cache, only this one argument is evaluated and the cache stays empty.
		if( this.args_result != null ) return this.args_result[argIdx];
		final I_Object o = this.call.object != null ? this.call.object : streamIt;
		return this.execInit( this.call.argCalls[argIdx], o );
	}

	public I_Object getArgEach( final I_Object streamIt, final int argIdx, final I_Object eachItObj ) {
		final I_Object o = this.call.object != null ? this.call.object : streamIt;
		// At least argIdx + 1 arguments are required.
		Lib_Error.ifArgs( this.call.argCalls.length, argIdx + 1, null, this, o );
		I_Object argTemp = Nil.NIL;

		final Call ac = this.call.argCalls[argIdx];
		argTemp = this.copyCall( ac, false )
			.exec( o, eachItObj, (byte)-1, true ).o1;

		// Cleared so that later getters evaluate the arguments again for the next each-value
		// instead of reusing old results.
		this.args_result = null;
		return argTemp;
	}

	public I_Object[] getArgs( final I_Object streamIt ) {
		return this.getArgs( streamIt, true );
	}

	public I_Object[] getArgs( final I_Object streamIt, final boolean buffer ) {
		if( this.call.argCalls.length == 0 ) return I_Object.EMPTY;
		// buffer false forces a new evaluation, whose result then replaces the cache.
		if( buffer && this.args_result != null ) return this.args_result;

		final I_Object o = this.call.object == null || this.call.object instanceof I_ObjectReplace ? streamIt : this.call.object;
		final int len = this.call.argCalls.length;
		final I_Object[] argsTemp = I_Object.array( len );
		for( int pp = 0; pp < len; pp++ ) {
			final Call arg = this.call.argCalls[pp];
			// Arguments are evaluated left to right in the shared environment, each against the
			// same object o.
			final CallRuntime cpArg = new CallRuntime( this, this.instance, arg, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
			argsTemp[pp] = cpArg.exec( o, true );
		}
		this.args_result = argsTemp;
		return argsTemp;
	}

	public I_Object getArgsEach( final I_Object streamIt, final int offset, final I_Object[] eachIt ) {
		if( this.args_result != null ) return this.args_result[0];

		// eachIt needs at least one value; several values are passed on as one list.
		Err.ifTooSmall( 1, eachIt.length );
		final I_Object eachItObj = eachIt.length == 1 ? eachIt[0] : new JMo_List( eachIt );
		final int len = this.call.argCalls.length;
		final I_Object o = this.call.object != null ? this.call.object : streamIt;
		// Only offset+1 or offset+2 arguments are allowed: a test alone, or a VarLet followed by a
		// test.
		Lib_Error.ifArgs( len, offset + 1, offset + 2, this, o );
		final int fLen = len - offset;
		Err.ifOutOfBounds( 1, 2, fLen );
		I_Object argTemp = Nil.NIL;
		this.call.argCalls[offset].object.initOnce( this );
		// The each-value is stored in the VarLet's memory first, so the test that follows can read
		// it.
		if( fLen == 2 ) {
			final I_Object arg1 = this.call.argCalls[offset].object;
			if( !(arg1 instanceof VarLet) ) throw new CodeError( this, "Invalid argument!", "Argument " + (offset + 1) + " isn't a VarLet!" );
			((VarLet)arg1).getMem().let( this, this, eachItObj );
			final Call pc = this.call.argCalls[offset + 1];
			argTemp = this.copyCall( pc, false ).exec( o, eachItObj, (byte)-1, true ).o1;
		}
		else {
			final Call pc = this.call.argCalls[offset];
			if( pc.object instanceof VarLet ) {
				throw new CodeError( this, "Invalid use of VarLet!", "The test is missing, which belongs to the VarLet." );
			}
			if( pc.object instanceof FuncLet ) {
				// A FuncLet test gets each value as its own argument, in a new environment level.
				final FuncLet fl = (FuncLet)pc.object;
				final Call[] argCalls = new Call[eachIt.length];
				for( int i = 0; i < eachIt.length; i++ )
					argCalls[i] = new Call( this, eachIt[i] );
				final Call c = new Call( this.getSurrBlock(), null, null, argCalls, this.getDebugInfo() );
				final CallRuntime cpFL = this.copyCall( c, true);
				argTemp= fl.exec( cpFL );
			}
			else {
				argTemp = this.copyCall( pc, false ).exec( o, eachItObj, (byte)-1, true ).o1;
			}
		}
		argTemp = Lib_Convert.toValue( this, argTemp );
		// A FuncLet produced by the test is run with the current value.
		if( argTemp instanceof FuncLet ) argTemp = ((FuncLet)argTemp).eachExec( this, eachItObj );
		// The cache is cleared so the next each value runs the test again.
		this.args_result = null;
		return argTemp;
	}

	public Block getCallBlock() {
		return this.call.getBlock();
	}

	public I_Object getCurrentObject() {
		return this.curObject;
	}

	@Override
	public DebugInfo getDebugInfo() {
		return this.call.debugInfo;
	}

	public Call getStream() {
		return this.call.getStream();
	}

	public StrictManager getStrict() {
		return this.instance.getApp().strict;
	}

	public Block getSurrBlock() {
		return this.call.surrounding;
	}

	public Type getType() {
		return this.instance.getType();
	}

	public boolean hasArguments() {
		return this.call.getArgCount() > 0;
	}

	public boolean hasBlock() {
		return this.call.hasBlock();
	}

	public boolean hasStream() {
		return this.call.hasStream();
	}

	public I_Object instanceArgType( final int argIdx, final I_Object arg, final Class<?> type ) {
		// Same check as argType, but with the argument index given and the last flag set to true.
		return Lib_Arguments.checkArg( this, arg, type, argIdx, null, true );
	}

	public I_Object instanceArgTypeExt( final int argIdx, final I_Object arg, final Class<?>... types ) {
		return Lib_Arguments.checkArgExt( this, arg, types, argIdx, null, true );
	}

	@Override
	public String toString() {
		final String sc = this.call == null ? "null" : this.call.toString();
		return sc + " | " + this.instance.toString() + " | " + this.vce.toString();
	}

	public void warning( final String message, final String detail ) {
		// The warning takes its position from this runtime and is handed to the App.
		final RuntimeWarning t = new RuntimeWarning( this, message, detail );
		this.getApp().warning( this, t );
	}

	// === PRIVATE METHODS ===


	private Group2<I_Object, Call> exec( final I_Object streamIt, final I_Object eachIt, final byte leftprio, final boolean isArgument ) {
		// eachIt may be null outside each-contexts; leftprio -1 means no priority limit.
		Err.ifNull( this.call );

		// Hard-Stop on RT-Exception
		if( this.getApp().toBeTerminated() ) return new Group2<>( Nil.NIL, null );

		// Once the app is marked for termination, each call yields nil without running, which lets
		// running loops unwind.
		try {

			final I_Object objNew = this.call.object;
			// The call's own object wins; the stream value is used only when the call has none.
			I_Object with = objNew != null ? objNew : streamIt;

			// Atomic objects without method and block are returned directly
			if( this.call.method == null && with instanceof I_Atomic && !this.call.hasBlock() ) {
				// An atomic value without a method but with a following stream is rejected as an
				// invalid call shape.
				if( this.call.hasStream() ) throw Err.invalid( this.call );
				return new Group2<>( with, null );
			}

		if( with instanceof I_MagicReplace ) with = Lib_MagicVar.replace( with, this, streamIt, eachIt );
		
			// Null here means there is neither an object nor a stream value, or the magic
			// replacement gave nothing.
			if( with == null ) {
				if( this.call.object == null ) throw Err.invalid( "Call without Object!", this.call.toString( this, STYPE.IDENT ), this.getDebugInfo() );
				throw new CodeError( this, "Missing Object, nothing to work with", "Invalid use of MagicConst: " + this.call.object.toString( this, STYPE.IDENT ) );
			}

			// A new object with a multi-call in its arguments is made for each value, by the multi-call below.
			final boolean newMulti = with instanceof NewObject && this.iHasMulticall( ((NewObject)with).getArgs() );
			// A NonAtomic object is created anew from the stream value on each run; a NewObject
			// with multi-call arguments is left for iExecMultiCall, which creates one per
			// combination.
			if( with instanceof NonAtomic && !newMulti ) with = ((NonAtomic)with).create( this, streamIt );

			// ##### ALWAYS INIT #####
			with.initOnce( this );

			// Multicall over variables
			final boolean multicall = newMulti || this.iHasMulticall( this.call.argCalls );

			//<Multicall Begin>
			if( multicall ) {
				// Every argument is evaluated before expansion; a MultiCall argument first gets
				// the object o set as its stream.
				final Call[] args = newMulti ? ((NewObject)with).getArgs() : this.call.argCalls;
				final int aLen = args.length;
				// Execute all arguments first
				final I_Object o = this.call.object == null ? with : this.call.object;
				final I_Object[] argsResult = I_Object.array( aLen );
				for( int pp = 0; pp < args.length; pp++ ) {
					final Call arg = args[pp];
					if( arg.object instanceof MultiCall ) {
						((MultiCall)arg.object).setStream( o );
					}
					final CallRuntime cpArg = new CallRuntime( this, this.instance, arg, this.vce, NEW_VCE.KEEP_PARENT, this.funcOutside );
					argsResult[pp] = cpArg.exec( o, true );
				}

				// Expansion starts at position 0; the returned object is that of the last
				// combination.
				final I_Object obj = this.iExecMultiCall( with, 0, argsResult );
				return new Group2<>( obj, null );
			}
			//</Multicall End>

			return this.execObject( with, leftprio, isArgument );
		}
		catch( final ErrorBase t ) { // RuntimeCaught, CodeError, ParserError, ...
			// Language errors already carry their position and pass through unchanged.
			throw t;
		}
		catch( final Err_Runtime t ) {
			if( this.instance.getApp().isDebug() ) MOut.error( t );

			// Element 1 of the Java stack trace is appended to the message as file and line.
			final String ste = this.stackTraceElementToString( t.getStackTrace()[1] );
			throw new RuntimeError( this, t.getMessage() + ste, ConvertSequence.toString( ", ", t.getDetails() ) );
		}
		catch( final Throwable t ) {
			// Without stack left, printing would fail again.
			if( this.instance.getApp().isDebug() && !(t instanceof StackOverflowError) ) MOut.error( t );
			String msg = null;
			try { // Ignore error (StackOverflow) while trying to resolve it
				final StackTraceElement[] elements = t.getStackTrace();
				final String ste0 = this.stackTraceElementToString( elements[0] );
				final String ste1 = this.stackTraceElementToString( elements[1] );
				msg = t.getClass().getSimpleName() + " " + ste0 + ", " + ste1;
			}
			catch( final Throwable ex ) {
				msg = t.getClass().getSimpleName();
			}
			// Wraps t with this runtime's position, the built message and t's own message.
			throw new JayMoError( t, this, msg, t.getMessage() );
		}
	}

	/**
	 * The first call of the stream after c and the calls that bind tighter than c.
	 */
	private Call iAfterArg( final Call c ) {
		// Example: after a skipped '&&', a following call that binds tighter is skipped with the
		// right-hand side, and the first looser call is returned.
		Call after = c.getStream();
		while( after != null && Lib_Prio.streamPrio( c, after ) )
			after = after.getStream();
		return after;
	}

	private I_Object iExecMultiCall( final I_Object with, final int aPos, final I_Object[] current ) {
		final int len = current.length;
		// All positions are resolved, so the cache is filled and execObject uses these values
		// instead of evaluating the arguments again. A new object is made with these values, then
		// the rest of the call runs on it.
		if( aPos == len ) {
			if( with instanceof NewObject ) {
				// The new object is made from the resolved values and runs this call's method,
				// stream, block and priority in a copy sharing this environment.
				final Call c = new Call( this.getSurrBlock(), ((NewObject)with).create( this, current ), this.call.method, this.call.argCalls, this.getDebugInfo() );
				c.setPrio( this.call.prio );
				c.setStream( this.call.getStream() );
				c.setBlock( this.call.getBlock() );
				return this.copyCall( c, false ).exec( with, false );
			}
			this.args_result = current;
			// isArg true makes execObject refuse an auto-block and skip the check for
			// uninitialised memory.
			final Group2<I_Object, Call> gr = this.execObject( with, (byte)-1, true );
			return gr.o1;
		}
		else {
			// Each level works on its own copy, so deeper levels overwriting later positions don't
			// disturb the values of other branches. Example: two MultiCall arguments with 2 and 3
			// values run the method 6 times, position 0 varying slowest.
			final I_Object[] currentCopy = I_Object.array( len );
			System.arraycopy( current, 0, currentCopy, 0, len );
			if( current[aPos] instanceof MultiCall ) {
				I_Object result = with;
				// Each visit walks its own queue, so a run of the same line within (recursion) leaves it alone.
				// The loop ends with app.exit.
				final BufferQueue<I_Object> values = ((MultiCall)current[aPos]).exec( this, this.getSurrBlock(), with );
				// An empty queue leaves result as the object itself.
				while( !values.isEmpty() && !this.getApp().toBeTerminated() ) {
					currentCopy[aPos] = values.next();
					result = this.iExecMultiCall( with, aPos + 1, currentCopy );
				}
				return result; // Last result
			}
			else {
				// Positions without a MultiCall keep their value and just move on.
				return this.iExecMultiCall( with, aPos + 1, currentCopy );
			}
		}
	}

	private boolean iHasMulticall( final Call[] calls ) {
		for( final Call c : calls ) {
			// Only the object at the top of each argument call is checked.
			if( c.object instanceof MultiCall ) return true;
		}
		return false;
	}

	private String stackTraceElementToString( final StackTraceElement st ) {
		// A frame without a file name gives an empty string, otherwise the form (File.java:123).
		var ste = st.getFileName() == null ? "" : st.getFileName() + ":" + st.getLineNumber();
		if( ste.length() > 0 ) ste = "(" + ste + ")";
		return ste;
	}

}
