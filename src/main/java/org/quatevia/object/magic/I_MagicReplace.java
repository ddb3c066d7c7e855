/*
 * Adds no members of its own and only groups the magic objects under the object replace type.
 */
package org.quatevia.object.magic;

import org.quatevia.object.I_ObjectReplace;

public interface I_MagicReplace extends I_ObjectReplace {
}
