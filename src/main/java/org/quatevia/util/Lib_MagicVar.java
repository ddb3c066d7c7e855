package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.object.magic.con.A_MagicConst;
import org.quatevia.object.magic.var.MV_CUR;
import org.quatevia.object.magic.var.MV_EACH;
import org.quatevia.object.magic.var.MV_SUPER;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.runtime.CallRuntime;

/**
 * Magic variables and constants are replaced by their current objects before a call runs.
 */
public class Lib_MagicVar {

	/**
	 * The names of the magic variables.
	 */
	public static final String[] NAMES = { "app", "jaymo", "this", "super", "cur", "each", "func", "loop" };


	/**
	 * A magic variable can't be used as function name.
	 */
	public static void checkForbiddenFuncs( final CallRuntime cr, final String method ) {
		// Only exact names match, so e.g. "thisX" is allowed.
		for( final String name : Lib_MagicVar.NAMES )
			if( name.equals( method ) ) throw new CodeError( cr, "Invalid function", "The magic variable '" + method + "' can't be used as function." );
	}

	/**
	 * "variable" or "constant"
	 */
	public static String magicTypeToVarConstString( final I_MagicReplace magic ) {
		return magic instanceof A_MagicConst ? "constant" : "variable";
	}

	/**
	 * @return The current object of the magic variable or constant. Null, if there is none (the
	 *         caller reports it).
	 */
	public static I_Object replace( final I_Object magic, final CallRuntime cr, final I_Object streamIt, final I_Object eachIt ) {
		if( magic instanceof I_MagicGet ) {
			// initOnce runs before get on every replace.
			magic.initOnce( cr );
			return ((I_MagicGet)magic).get( cr );
		}
		if( magic instanceof MV_THIS ) return cr.instance;
		if( magic instanceof MV_SUPER ) {
			final I_Object parent = cr.instance.internalGetParent();
			// A type without parent makes 'super' an error instead of a null result.
			if( parent == null ) throw new CodeError( cr, "Invalid access to 'super'", "The type <" + cr.instance.getTypeName() + "> has no parent type." );
			return parent;
		}
		// 'cur' and 'each' return what the caller passed in, which may be null. The caller reports
		// that.
		if( magic instanceof MV_CUR ) return streamIt;
		if( magic instanceof MV_EACH ) return eachIt;

		// For example 'app', which has its own functions
		return magic;
	}

}
