package org.quatevia.apix;

/**
 * A service, found with ServiceLoader, that adds help files for the types of an extension.
 */
public interface TypeDictionary {

	/**
	 * @return The class path of the help file of this kind (e.g. "/jar/help/ext/types.txt"), or null for none.
	 */
	String helpFile( HELP_FILE hf );

}
