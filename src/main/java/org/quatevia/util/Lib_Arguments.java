package org.quatevia.util;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;

/**
 *
 * Functions for checking arguments in +Lib-functions.
 *
 */
public class Lib_Arguments {

	/**
	 *
	 * Validates the argument against the expected type.
	 *
	 * @return The valid I_Object argument
	 *
	 * @throws CodeError
	 * ERROR IF NOT VALID
	 */
	static public I_Object checkArg(final CallRuntime cr, final I_Object arg, final Class<?> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		// iCheckArg returns null on a mismatch, so null here means the check failed.
		final I_Object parReal = iCheckArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
		if(parReal == null) throw Lib_Arguments.iCreateInvalidArgTypeError(cr, arg, Lib_Arguments.iTypelistToText(type), argIdx, argAmount, isInstanceInit);
		return parReal;
	}

	/**
	 *
	 * Like checkArg(), but it takes the next argument from the stream.
	 *
	 */
	static public I_Object checkArgAdvance(final CallRuntime cr, final I_Object streamIt, final int argIdx, final Integer argAmount, final Class<?> type, final boolean isInstanceInit) {
		final I_Object arg = cr.getArgAdvance(streamIt, argIdx);
		return Lib_Arguments.checkArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
	}

	/**
	 *
	 * Like checkArgExt(), but it takes the next argument from the stream.
	 *
	 */
	static public I_Object checkArgAdvanceExt(final CallRuntime cr, final I_Object streamIt, final int argIdx, final Integer argAmount, final Class<?>[] types, final boolean isInstanceInit) {
		final I_Object arg = cr.getArgAdvance(streamIt, argIdx);
		return Lib_Arguments.checkArgExt(cr, arg, types, argIdx, argAmount, isInstanceInit);
	}

	/**
	 *
	 * Like checkArg(), but the argument come not from the stream.
	 *
	 */
	static public I_Object checkArgEach(final CallRuntime cr, final I_Object streamIt, final int argIdx, final I_Object eachIt, final Class<?> type) {
		// Both the call and the stream object must be set before reading the argument.
		Err.ifNull(cr.call, streamIt);
		final I_Object result = cr.getArgEach(streamIt, argIdx, eachIt);
		return Lib_Arguments.checkArg(cr, result, type, argIdx, null, false);
	}

	/**
	 *
	 * Like checkArg(), but the argument must be flexible:
	 * It is ok if the given argument is of any type in the types list.
	 *
	 */
	static public I_Object checkArgExt(final CallRuntime cr, final I_Object arg, final Class<?>[] types, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		// Types are tried in order and the first match wins, which matters when an atomic value
		// could be converted to several of them.
		for(final Class<?> type : types) {
			final I_Object parReal = iCheckArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
			if(parReal != null) return parReal;
		}
		// All accepted types are reported as one group of alternatives.
		throw Lib_Arguments.iCreateInvalidArgTypeError(cr, arg, Lib_Arguments.iTypelistToText(new Class<?>[][]{ types }), argIdx, argAmount, isInstanceInit);
	}

	/**
	 *
	 * Checks if the argument is not atomic.
	 * It is not really necessary for the argument to be passed as 'Class<? extends I_Mem>' here.
	 * We could assume 'I_Object' instead.
	 *
	 */
	static public void checkArgMem(final CallRuntime cr, final I_Object arg, final Class<? extends I_Mem> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		// Only class assignability is tested; unlike checkArg, no value conversion or parent
		// lookup is done.
		if(!type.isAssignableFrom(arg.getClass())) throw Lib_Arguments.iCreateInvalidArgTypeError(cr, arg, Lib_Arguments.iTypelistToText(type), argIdx, argAmount, isInstanceInit);
	}

	/**
	 *
	 * Like checkArg(), but takes the single argument from the stream.
	 *
	 * @return The valid argument
	 *
	 * @throws CodeError
	 * ERROR IF NOT VALID
	 */
	@SuppressWarnings("unchecked")
	static public <TA> TA checkArg(final CallRuntime cr, final I_Object streamIt, final Class<TA> type) {
		Err.ifNull(type);
		final int argCount = cr.argCount();
		// Lib_Error.ifArgs with min and max 1 reports any other count; it is only called when the
		// count differs.
		if(argCount != 1)
			Lib_Error.ifArgs(argCount, 1, 1, cr, streamIt);
		Err.ifNull(cr.call);
		// The single argument is read only after the count is known to be 1, so index 0 exists.
		final I_Object arg = cr.getArgs(streamIt)[0];
		return (TA)Lib_Arguments.checkArg(cr, arg, type, 0, 1, false);
	}

	static public I_Object[] checkArgs(final CallRuntime cr, final I_Object streamIt, final Class<?>... types) {
		// An empty type list is rejected rather than read as "no arguments".
		if(types.length == 0) Err.invalid("No types definied. If this is okay, then please use: 'cr.argsNone()'");
		Err.ifNull(cr.call);
		final I_Object[] args = cr.getArgs(streamIt);
		final int oal = args.length;
		// The count must equal types.length, so types[i] below stays in range.
		Lib_Error.ifArgs(oal, types.length, types.length, cr, streamIt);
		for(int i = 0; i < oal; i++)
			args[i] = Lib_Arguments.checkArg(cr, args[i], types[i], i, oal, false);
		return args;
	}

	static public I_Object checkArgsEach(final CallRuntime cr, final I_Object streamIt, final int argIdx, final I_Object[] eachIt, final Class<?> type) {
		Err.ifNull(cr.call, streamIt);
		final I_Object result = cr.getArgsEach(streamIt, argIdx, eachIt);
		return Lib_Arguments.checkArg(cr, result, type, argIdx, null, false);
	}

	/**
	 *
	 * Like checkArg(), but the argument must be flexible:
	 * It is ok if the given argument is of any type in the types list.
	 *
	 */
	static public I_Object checkArgExt(final CallRuntime cr, final I_Object streamIt, final Class<?>[] types) {
		// Exactly one argument is required, so index 0 below exists.
		Lib_Error.ifArgs(cr.argCount(), 1, 1, cr, streamIt);
		final I_Object arg = cr.getArgs(streamIt)[0];
		return Lib_Arguments.checkArgExt(cr, arg, types, 0, 1, false);
	}

	static public I_Object[] checkArgsExt(final CallRuntime cr, final I_Object streamIt, final Class<?>[]... types) {
		final int argsCount = cr.argCount();
		// One type group per argument; the count must match the number of groups.
		Lib_Error.ifArgs(argsCount, types.length, types.length, cr, streamIt);
		final I_Object[] args = cr.getArgs(streamIt);
		for(int i = 0; i < args.length; i++)
			args[i] = Lib_Arguments.checkArgExt(cr, args[i], types[i], i, args.length, false);
		return args;
	}

	/**
	 *
	 * List of arguments is not fixed, definied by the two integers.
	 *
	 */
	static public I_Object[] checkArgsFlex(final CallRuntime cr, final I_Object streamIt, final int par_min, final Integer par_max) {
		final int argsCount = cr.argCount();
		Lib_Error.ifArgs(argsCount, par_min, par_max, cr, streamIt);
		final I_Object[] args = cr.getArgs(streamIt);
		for(int i = 0; i < args.length; i++)
			args[i] = Lib_Convert.toValue(cr, args[i]);
		return args;
	}

	/**
	 *
	 * Throws an error if a block is given.
	 *
	 */
	static public void checkBlockForbidden(final CallRuntime cr) {
		if(cr.hasBlock())
			throw new CodeError(cr, "Invalid function-call", "No Block allowed for this function");
	}

	/**
	 *
	 * Throws an error if no block is given.
	 *
	 */
	static public void checkBlockNecessary(final CallRuntime cr) {
		if(!cr.hasBlock())
			throw new CodeError(cr, "Invalid function-call", "Block needed for this function");
	}

	/**
	 * Returns the converted argument if it matches the type, otherwise null.
	 */
	static private I_Object iCheckArg(final CallRuntime cr, final I_Object arg, final Class<?> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		// The type test runs on the value from Lib_Convert.toValue, not on the raw argument.
		I_Object parReal = Lib_Convert.toValue(cr, arg);
		// A null type accepts any argument.
		boolean valid = type == null || type.isAssignableFrom(parReal.getClass());

		// Atomic values are converted to the needed type only if the strict setting allows
		// argument conversion. Validity is then tested again on the converted value.
		if(!valid && parReal instanceof I_Atomic && cr.getStrict().isValid_ArgConvert()) {
			final String neededTypeName = Lib_Type.getName(type, null);
			parReal = Lib_Convert.toSafeType(cr, (I_Atomic)parReal, neededTypeName);
			valid = Lib_Type.isInstanceOf(parReal, neededTypeName);
		}
		// IF is Instance...
		if(!valid) {
			I_Object parent;
			for(I_Object inst = parReal; inst != null && inst instanceof Instance; inst = parent) {
				// Check parent-instance-values:
				parent = ((Instance)inst).internalGetParent();
				if(parent != null)
					if(type.isAssignableFrom(parent.getClass())) return parent;
			}
		}

		return valid ? parReal : null;
	}

	/**
	 * The target is the method name with a leading dot, unless it is a mathematical function. For
	 * an instance init, or when there is no method, the object's type name is used instead. The
	 * 1-based argument number appears only when argIdx is given and more than one argument is
	 * possible; for example, argIdx 0 of 2 gives " as argument 1".
	 */
	static private CodeError iCreateInvalidArgTypeError(final CallRuntime cr, final I_Object arg, final String type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		String m = cr.call.method;
		if(m != null && !Lib_Function.isMathematicFunction(m)) m = "." + m;
		final String eTarget = !isInstanceInit && m != null ? m : cr.call.object.getTypeName(); // Instance types init self
		final String eArg = argIdx != null && (argAmount == null || argAmount > 1) ? " as argument " + (argIdx + 1) : "";
		final String typeDebug = Lib_Type.toIdentWithType(cr, Lib_Convert.toValue(cr, arg));
		final String eDet = "Got " + typeDebug + eArg + " for '" + eTarget + "', expected: " + type;
		return new CodeError(cr, "Invalid type of argument", eDet);
	}


	static private String iTypelistToText(final Class<?> type) {
		return Lib_Type.getTypeString(type, null);
	}

	/**
	 * Formats groups of alternatives: one group {A, B} gives "<A | B>", and two groups give "(<A>,
	 * <B>)".
	 */
	static private String iTypelistToText(final Class<?>[][] types) {
		final StringBuilder sb = new StringBuilder();
		final boolean more = types.length > 1;
		if(more) sb.append("(");
		for(int ica = 0; ica < types.length; ica++) {
			final Class<?>[] ca = types[ica];
			if(ica != 0) sb.append(", ");
			sb.append('<');
			for(int i = 0; i < ca.length; i++) {
				if(i != 0) sb.append(" | ");
				sb.append(Lib_Type.getName(ca[i], null));
			}
			sb.append('>');
		}
		if(more) sb.append(")");
		return sb.toString();
	}
}
