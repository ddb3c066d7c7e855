/*
 * Passes a Var itself as an argument, so a loop such as each can set it for every item.
 */
package org.quatevia.object.pseudo;

import org.quatevia.object.passthrough.Var;

public class VarLet extends A_MemLet<Var> {

	public VarLet( final Var var ) {
		super( var );
	}

}
