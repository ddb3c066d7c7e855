/*
 * The "cur" magic variable adds only its ID. The creator decides whether it may be used without a
 * dot.
 */
package org.quatevia.object.magic.var;

import org.quatevia.object.magic.I_MagicReplace;

public class MV_CUR extends A_MagicVar implements I_MagicReplace {

	public static final String ID = "cur";


	public MV_CUR( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String getID() {
		return ID;
	}

}
