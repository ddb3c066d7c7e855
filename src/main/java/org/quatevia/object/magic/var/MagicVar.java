/*
 * The func and loop magic variables, chosen by an enum. Each get resolves from the runtime: func
 * is the function of the surrounding block, and loop comes from the runtime's vce. Neither may be
 * used without a dot.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.model.Function;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

public class MagicVar extends A_MagicVar implements I_MagicReplace, I_MagicGet {

	public static enum MAGICVAR {
		FUNC, LOOP;
	}


	private final MAGICVAR type;


	public MagicVar( final MAGICVAR type ) {
		super( false );
		this.type = type;
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		switch( this.type ) {
			case FUNC:
				// getFunction returns null outside a function definition, and in that case get
				// throws a CodeError.
				final Function f = cr.getSurrBlock().getFunction( cr );
				if( f != null )
					return f;
				throw new CodeError( cr, "Invalid access to 'func'", "Can't call 'func' outside a function definition!" );
			case LOOP:
				return cr.vce.loopGet( cr );
			default:
				throw Err.impossible( this.type );
		}
	}

	@Override
	public String getID() {
		// The IDs are lowercase, unlike the enum constant names.
		switch( this.type ) {
			case FUNC:
				return "func";
			case LOOP:
				return "loop";
			default:
				throw Err.impossible( this.type );
		}
	}

}
