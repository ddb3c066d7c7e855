/*
 * The "each" magic variable adds only its ID. The creator decides whether it may be used without a
 * dot.
 */
package org.quatevia.object.magic.var;

import org.quatevia.object.magic.I_MagicReplace;

public class MV_EACH extends A_MagicVar implements I_MagicReplace {

	public static final String ID = "each";


	public MV_EACH( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String getID() {
		return ID;
	}

}
