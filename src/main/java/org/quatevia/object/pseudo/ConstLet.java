/*
 * Passes a Const itself as an argument, not its value, through A_MemLet.
 */
package org.quatevia.object.pseudo;

import org.quatevia.object.passthrough.Const;

public class ConstLet extends A_MemLet<Const> {

	public ConstLet( final Const con ) {
		super( con );
	}

}
