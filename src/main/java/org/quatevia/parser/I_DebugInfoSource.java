/*
 * Provides the debug information used to report errors.
 */
package org.quatevia.parser;

import org.quatevia.error.DebugInfo;

public interface I_DebugInfoSource {

	public DebugInfo getDebugInfo();
}
