/*
 * Builds error report text and guard checks for the interpreter. collectMessages and
 * errorTypeString turn any Throwable into the parts of a report. The if* methods compare a count
 * or value against bounds and throw when it fails: a CodeError for parse-time and argument-count
 * problems, a RuntimeError for bad values while running. Overloads taking a CallRuntime tie the
 * error to the running call, and those taking DebugInfo serve parse time. The argument-count
 * checks share their wording through iBetween and iTarget, and notAllowed returns its error for
 * the caller to throw.
 */
package org.quatevia.util;

import de.mn77.base.error.Err_Runtime;

import org.quatevia.error.CodeError;
import org.quatevia.error.CustomError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExternalError;
import org.quatevia.error.JayMoError;
import org.quatevia.error.RuntimeError;
import org.quatevia.error.RuntimeWarning;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Checks, that throw the errors of the interpreter.
 */
public class Lib_Error {

	/**
	 * All messages of the error and its causes, separated by " / ".
	 */
	public static String collectMessages( final Throwable t ) {
		// Walks the cause chain, skipping null or empty messages and any message already contained
		// in the text so far, so a wrapper that repeats its cause shows it once; "a" caused by "a"
		// gives "a".
		final StringBuilder sb = new StringBuilder();
		Throwable cur = t;
		int guard = 0;
		// The guard stops after 20 links, so a cycle of causes cannot loop forever.
		while( cur != null && guard++ < 20 ) {
			final String m = cur.getMessage();
			if( m != null && m.length() > 0 && sb.indexOf( m ) < 0 ) {
				if( sb.length() > 0 ) sb.append( " / " );
				sb.append( m );
			}
			// A Throwable that is its own cause ends the walk here.
			cur = cur.getCause() == cur ? null : cur.getCause();
		}
		// With no usable message, the simple class name is used, so the result is never empty.
		if( sb.length() == 0 ) sb.append( t.getClass().getSimpleName() );
		return sb.toString();
	}

	/**
	 * The group of the error, as shown in the first line of a report.
	 */
	public static String errorTypeString( final Throwable t ) {
		// The first matching instanceof wins, so an error that matches several lines gets the
		// label of the upper one.
		if( t instanceof CodeError ) return "Code-Error";
		if( t instanceof RuntimeError ) return "Runtime-Error";
		if( t instanceof CustomError ) return "Custom-Error";
		if( t instanceof ExternalError ) return "External-Error";
		if( t instanceof RuntimeWarning ) return "Runtime-Warning";
		if( t instanceof JayMoError ) return "JayMo-Error";
		if( t instanceof Err_Runtime ) return "Internal-Error";
		return "Java-Error (" + t.getClass().getSimpleName() + ")";
	}

	/**
	 * Checks the amount of arguments of a parse-time call.
	 */
	public static void ifArgs( final Call[] args, final int min, final int max, final String title, final DebugInfo debug ) {
		// A null array counts as zero arguments, so a min of 0 accepts it.
		final int len = args == null ? 0 : args.length;
		// With min 1, max 2 and 3 arguments this reads "<title> needs 1 to 2, got 3".
		if( len < min || len > max ) throw new CodeError( "Invalid number of arguments", title + " needs " + Lib_Error.iBetween( min, max ) + ", got " + len, debug );
	}

	/**
	 * @param max - null means no upper limit
	 */
	public static void ifArgs( final int count, final int min, final Integer max, final CallRuntime cr, final I_Object obj ) {
		// A null max puts no upper limit on the count.
		if( count >= min && (max == null || count <= max) ) return;
		final String target = Lib_Error.iTarget( cr, obj );
		final String need = max == null
			? "at least " + min
			: Lib_Error.iBetween( min, max );
		// The target ends with a space or is empty, giving e.g. ".foo needs at least 1
		// argument(s), but got 0".
		throw new CodeError( cr, "Invalid number of arguments", target + "needs " + need + " argument(s), but got " + count );
	}

	public static void ifEmpty( final CallRuntime cr, final int size, final String what ) {
		if( size == 0 ) throw new RuntimeError( cr, "Empty " + what, "This " + what + " has no items." );
	}

	public static void ifIs( final CallRuntime cr, final int bad, final int value, final String what ) {
		if( value == bad ) throw new RuntimeError( cr, "Invalid " + what, "The " + what + " must not be " + bad );
	}

	public static void ifNot( final CallRuntime cr, final int expected, final int value, final String what ) {
		if( value != expected ) throw new RuntimeError( cr, "Invalid " + what, "Expected " + expected + ", got " + value );
	}

	/**
	 * The absolute value must be between 1 and maxAbs.
	 */
	public static void ifNotBetween( final CallRuntime cr, final int maxAbs, final int value, final String what ) {
		// Zero fails abs < 1, and so does Integer.MIN_VALUE, which stays negative under Math.abs;
		// with maxAbs 3, -2 passes and 4 fails.
		final int abs = Math.abs( value );
		if( abs < 1 || abs > maxAbs ) throw new RuntimeError( cr, "Invalid " + what, "Expected 1 to " + maxAbs + " or -1 to -" + maxAbs + ", got " + value );
	}

	public static void ifNotBetween( final CallRuntime cr, final int min, final int max, final int value, final String what ) {
		if( value < min || value > max ) throw new RuntimeError( cr, "Invalid " + what, "Expected " + min + " to " + max + ", got " + value );
	}

	public static void ifNotBetween( final CallRuntime cr, final long min, final long max, final long value, final String what ) {
		if( value < min || value > max ) throw new RuntimeError( cr, "Invalid " + what, "Expected " + min + " to " + max + ", got " + value );
	}

	/**
	 * A parse-time check.
	 */
	public static void ifNotBetween( final int min, final int max, final int value, final String what, final DebugInfo debug ) {
		// Parse-time variant that throws a CodeError, with its bounds worded by iBetween.
		if( value < min || value > max ) throw new CodeError( "Invalid number of " + what, "Expected " + Lib_Error.iBetween( min, max ) + ", got " + value, debug );
	}

	public static void ifTooSmall( final CallRuntime cr, final int min, final int value ) {
		if( value < min ) throw new RuntimeError( cr, "Value too small", "Need at least " + min + ", got " + value );
	}

	public static void ifTooSmall( final CallRuntime cr, final long min, final long value ) {
		if( value < min ) throw new RuntimeError( cr, "Value too small", "Need at least " + min + ", got " + value );
	}

	/**
	 * The function is not allowed for this object. To be thrown by the caller.
	 */
	public static CodeError notAllowed( final CallRuntime cr ) {
		final String m = cr.call.method;
		// Prefers the object currently being worked on and falls back to the object of the call;
		// it is shown through its toString.
		final Object o = cr.getCurrentObject() != null ? cr.getCurrentObject() : cr.call.object;
		return new CodeError( cr, "Function not allowed", "Got '" + m + "' for: " + o );
	}

	private static String iBetween( final int min, final int max ) {
		// Equal bounds print as one number, "2" rather than "2 to 2".
		return min == max
			? "" + min
			: min + " to " + max;
	}

	private static String iTarget( final CallRuntime cr, final I_Object obj ) {
		final String m = cr.call.method;
		// Without a method name, the target is the object's type name, or nothing if obj is null.
		if( m == null ) return obj == null ? "" : obj.getTypeName() + " ";
		// Operators such as "+" are shown bare, other methods with a leading dot, e.g. "+ "
		// against ".add ".
		return (Lib_Function.isMathematicFunction( m ) ? m : "." + m) + " ";
	}

}
