/*
 * The "this" magic variable adds only its ID. The creator decides whether it may be used without a
 * dot, and calls on it are refused by the base.
 */
package org.quatevia.object.magic.var;

import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicReplace;

public class MV_THIS extends A_MagicVar implements I_Object, I_MagicReplace {

	public static final String ID = "this";


	public MV_THIS( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}


	@Override
	public String getID() {
		return ID;
	}

}
