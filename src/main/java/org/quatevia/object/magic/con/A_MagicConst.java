/*
 * Base for magic constants. The rendered name is the subclass name with a double-underscore
 * prefix. Initialising a constant runs a sandbox check on that rendered name.
 */
package org.quatevia.object.magic.con;

import org.quatevia.object.A_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_MagicConst extends A_Object {

	abstract public String getName();

	@Override
	public final void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, this.toString() );
	}

	@Override
	public final String toString() {
		return "__" + this.getName();
	}
}
