/*
 * Lets a magic object produce its value from the current call runtime.
 */
package org.quatevia.object.magic;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public interface I_MagicGet extends I_MagicReplace {

	I_Object get( CallRuntime cr );
}
