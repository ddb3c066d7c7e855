/*
 * Gathers the help text lines for each HELP_FILE kind and caches them in one lazily created
 * instance. Each fetch reads the core file for that kind from the jar, then every file named by a
 * TypeDictionary service, and sorts all their lines together. get hands out the cached line
 * collections. getTypes splits the TYPES lines on tabs into R_HelpTypeInfo records. Nothing clears
 * a buffer, so the runtime and filter of the first call for a kind decide what is read and how
 * read errors are handled.
 */
package org.quatevia.util.help;

import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.stream.Lib_InputStream;
import de.mn77.base.sys.file.Lib_Jar;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.apix.TypeDictionary;
import org.quatevia.error.ExternalError;
import org.quatevia.runtime.CallRuntime;

public class HelpFileLoader {

	/**
	 * iCoreHelpFile joins this path with a file name, so TYPES resolves to
	 * "/jar/help/core/types.txt".
	 */
	static private final String HELP_CORE_PATH          = "/jar/help/core";
	static private final String HELP_FILE_TYPES         = "types.txt";
	static private final String HELP_FILE_TYPE_FUNCTIONS= "functions.txt";
	static private final String HELP_FILE_TYPE_NEW      = "constructors.txt";
	static private final String HELP_FILE_TYPE_EXTENDS  = "extends.txt";

	static private HelpFileLoader instance        = null;


	/**
	 * Created on the first call, so every later caller shares the same buffers.
	 */
	static public HelpFileLoader instance() {
		if(HelpFileLoader.instance == null) HelpFileLoader.instance = new HelpFileLoader();
		return HelpFileLoader.instance;
	}


	/**
	 * These stay null until the first get for that kind and are never refreshed afterwards.
	 */
	private Collection<String>         bufferTypes      = null;
	private Collection<String>         bufferExtends    = null;
	private Collection<String>         bufferNew        = null;
	private Collection<String>         bufferFunctions  = null;
	/**
	 * Filled by getTypes separately from bufferTypes, so the TYPES files are read a second time if
	 * both methods are used.
	 */
	private I_Collection<R_HelpTypeInfo>  bufferTypesList = null;


	private HelpFileLoader() {}


	/**
	 * Each TYPES line must have at least six tab-separated columns: name, parent, abstract flag,
	 * block flag, block function and description. A flag is true only for the exact text "1", so
	 * "List\tObject\t0\t1\teach\tA list" gives an entry that is not abstract, is block control,
	 * and has the block function "each".
	 */
	public I_Collection<R_HelpTypeInfo> getTypes( final CallRuntime cr, final HelpFilter filter ) {
		if(this.bufferTypesList == null) {
			final Collection<String> rawList = this.iFetch( cr, filter, HELP_FILE.TYPES );
			final SimpleList<R_HelpTypeInfo> typeList = new SimpleList<>();

			String tName = null, tParent = null, tBlockFunc = null, tDescription = null;
			boolean tIsAbstract = false, tIsBlockDo = false;

			for(final String line : rawList) {
				final I_List<String> row = ConvertString.toList( '\t', line );
				tName = row.get( 0 );
				tParent = row.get( 1 );
				tIsAbstract = row.get( 2 ).equals( "1" );
				tIsBlockDo = row.get( 3 ).equals( "1" );
				tBlockFunc = row.get( 4 );
				tDescription = row.get( 5 ).trim();
				final R_HelpTypeInfo item = new R_HelpTypeInfo( tName, tParent, tIsAbstract, tIsBlockDo, tBlockFunc, tDescription );
				typeList.add( item );
			}
			this.bufferTypesList = typeList;
		}
		return this.bufferTypesList.copy();
	}


	/**
	 * The filter and runtime only matter on the first call for each kind; later calls return the
	 * same cached collection unchanged.
	 */
	public Collection<String> get( final CallRuntime cr, final HelpFilter filter, final HELP_FILE hf ) {
		switch(hf) {
			case TYPES:
				if(this.bufferTypes == null) this.bufferTypes = this.iFetch( cr, filter, hf );
				return this.bufferTypes;
			case EXTENDS:
				if(this.bufferExtends == null) this.bufferExtends = this.iFetch( cr, filter, hf );
				return this.bufferExtends;
			case NEW:
				if(this.bufferNew == null) this.bufferNew = this.iFetch( cr, filter, hf );
				return this.bufferNew;
			case FUNCTIONS:
				if(this.bufferFunctions == null) this.bufferFunctions = this.iFetch( cr, filter, hf );
				return this.bufferFunctions;
		}
		// Reached only for a HELP_FILE constant that has no case above.
		throw Err.impossible( hf );
	}


	// --- Basic ---


	private void iAddServiceFiles( final HELP_FILE hf, final SimpleList<String> list ) {
		// A new ServiceLoader is built on each call, so each fetch scans for providers again. A
		// provider that returns null for this kind adds no file.
		final ServiceLoader<TypeDictionary> services = ServiceLoader.load( TypeDictionary.class );
		for(final TypeDictionary service : services) {
			final String s = service.helpFile( hf );
			if(s != null) list.add( s );
		}
	}


	private String iCoreHelpFile( final HELP_FILE hf ) {
		final String filename;
		switch(hf) {
			case TYPES:
				filename = HelpFileLoader.HELP_FILE_TYPES;
				break;
			case EXTENDS:
				filename = HelpFileLoader.HELP_FILE_TYPE_EXTENDS;
				break;
			case FUNCTIONS:
				filename = HelpFileLoader.HELP_FILE_TYPE_FUNCTIONS;
				break;
			case NEW:
				filename = HelpFileLoader.HELP_FILE_TYPE_NEW;
				break;
			default:
				throw Err.impossible( hf );
		}
		return HelpFileLoader.HELP_CORE_PATH + '/' + filename;
	}


	/**
	 * With a null filter, a file that fails to read is skipped without notice. With a filter, the
	 * first failure aborts the fetch and throws an ExternalError whose detail is the filter's
	 * function search.
	 */
	private Collection<String> iFetch( final CallRuntime cr, final HelpFilter filter, final HELP_FILE hf ) {
		Err.ifNull( cr, true, hf );
		final SimpleList<String> lines = new SimpleList<>();

		for(final String file : this.iFetchFiles( hf, this.iCoreHelpFile( hf ) ))
			try {
				final InputStream is = Lib_Jar.getStream( file );
				final List<String> isLines = Lib_InputStream.readLines( is, true );
				lines.addAll( isLines );
			} catch(final Err_FileSys e) {
				final String detail = filter != null ? filter.funcSearch() : "Help-Info read error";
				if(filter != null) throw new ExternalError( cr, e.getMessage(), detail );
			}

		// Sorting puts the lines of each type next to each other, which Help_Constructors relies
		// on when it stops at the first non-matching line.
		lines.sort();
		return lines;
	}


	/**
	 * The core file always comes first, but the final order of lines is set by the sort in iFetch.
	 */
	private Iterable<String> iFetchFiles( final HELP_FILE hf, final String coreFile ) {
		final SimpleList<String> files = new SimpleList<>();
		files.add( coreFile );
		this.iAddServiceFiles( hf, files );
		return files;
	}

}
