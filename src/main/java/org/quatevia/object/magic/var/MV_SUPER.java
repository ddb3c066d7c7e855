/*
 * The "super" magic variable adds only its ID. The creator decides whether it may be used without
 * a dot, and calls on it are refused by the base.
 */
package org.quatevia.object.magic.var;

import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicReplace;

public class MV_SUPER extends A_MagicVar implements I_Object, I_MagicReplace {

	public static final String ID = "super";


	public MV_SUPER( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String getID() {
		return ID;
	}

}
