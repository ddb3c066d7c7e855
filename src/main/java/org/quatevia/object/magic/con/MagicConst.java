/*
 * Magic constants picked by an enum. Each get reads its value fresh from the call runtime: the
 * current debug line or file, the application arguments, or one of the info lists. The constant
 * offers no methods of its own.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.error.Err;

import org.quatevia.info.Lib_Info;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

public class MagicConst extends A_MagicConst implements I_MagicReplace, I_MagicGet {

	public static enum MAGICCONST {
		LINE, FILE, ARGS, DEVELOPERS, SUPPORTERS, SPONSORS;
	}


	private final MAGICCONST type;


	public MagicConst( final MAGICCONST type ) {
		this.type = type;
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		// The value is not cached, so LINE and FILE reflect the position of each separate access.
		switch( this.type ) {
			case LINE:
				return cr.getDebugInfo().getLine();
			case FILE:
				return cr.getDebugInfo().getFile();
			case ARGS:
				return cr.getApp().getArgs();
			case DEVELOPERS:
				return Lib_Info.developers( cr );
			case SUPPORTERS:
				return Lib_Info.supporters( cr );
			case SPONSORS:
				return Lib_Info.sponsors( cr );
			default:
				// This is reached only if an enum constant has no case in this switch.
				throw Err.impossible( this.type );
		}
	}

	@Override
	public String getName() {
		// The enum name is used directly, so LINE renders as "__LINE".
		return this.type.toString();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		// This returns null for every method name.
		return null;
	}

}
