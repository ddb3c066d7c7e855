/*
 * Exposes a directory as a scripting object whose methods are chosen by name in call2, after the
 * inherited JMo_Path methods get the first chance to answer. Sub-entry methods take a single name
 * without a directory separator, join it to this directory's path, and return new JMo_Dir or
 * JMo_File objects. A CONDITION value decides whether an existing or a missing entry is an error.
 * Listing methods fill one SimpleList through iDirList, and rename and move repoint this same
 * object with changeFile once the filesystem operation has succeeded.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.constant.CONDITION;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.PatternSyntaxException;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Dir extends JMo_Path implements I_Object {

	/**
	 * Without an argument the object points at the process's current working directory.
	 */
	public JMo_Dir() {
		super( new File( Sys.getCurrentDir() ) );
	}

	public JMo_Dir( final Call arg ) {
		super( arg );
	}

	public JMo_Dir( final File f ) {
		super( f );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// A null internal file falls back to the bare type name for every output style. Otherwise,
		// for a path /tmp, REGULAR gives /tmp, IDENT and NESTED give Dir, and other styles give
		// Dir("/tmp").
		final File f = this.getInternalFile();
		if( f == null ) return "Dir";
		switch( type ) {
			case REGULAR:
				return f.getAbsolutePath();
			case IDENT:
			case NESTED:
				return "Dir";
			default:
				return "Dir(\"" + f.getAbsolutePath() + "\")";
		}
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// The parent's methods win, so a name it handles never reaches the switch below, and a
		// null from the switch reports the method as unknown here as well.
		final I_Object result = super.call2( cr, method );
		if( result != null ) return result;

		switch( method ) {

			// NEVER makes an existing subdirectory an error, so dirCreate and createDir fail
			// rather than reuse one. dirAbsent checks the same rule without creating anything.
			case "dirAbsent":
				return this.mSubDir( cr, CONDITION.NEVER, false );
			case "dirCreate":
				return this.mSubDir( cr, CONDITION.NEVER, true );
			case "createDir":
				return this.mSubDir( cr, CONDITION.NEVER, true );

			// ALWAYS makes a missing subdirectory an error. MAYBE accepts either state, and
			// dirMake or makeDir then create the directory only when it is missing.
			case "dirMust":
				return this.mSubDir( cr, CONDITION.ALWAYS, false );
			case "dirMake":
				return this.mSubDir( cr, CONDITION.MAYBE, true );
			case "makeDir":
				return this.mSubDir( cr, CONDITION.MAYBE, true );
			// make is lazy and tolerates an existing directory, while create fails if the path
			// already exists.
			case "make":
				return this.mCreate( cr, true );
			case "create":
				return this.mCreate( cr, false );
			case "dirMay":
				return this.mSubDir( cr, CONDITION.MAYBE, false );
			case "dir":
				return this.mSubDir( cr, CONDITION.MAYBE, false );
			case "fileAbsent":
				return this.mFile( cr, CONDITION.NEVER );
			case "fileMust":
				return this.mFile( cr, CONDITION.ALWAYS );
			case "fileMay":
				return this.mFile( cr, CONDITION.MAYBE );
			case "file":
				return this.mFile( cr, CONDITION.MAYBE );


			case "delete":
				return this.mDelete( cr );
			case "deleteFile":
				return this.mDeleteSub( cr, false );
			case "deleteDir":
				return this.mDeleteSub( cr, true );
			case "rename":
				return this.mRename( cr );
			case "move":
				return this.mMove( cr );
			case "deleteAll":
				return this.mDeleteAll( cr, true, true );
			case "deleteAllFiles":
				return this.mDeleteAll( cr, true, false );
			case "deleteAllDirs":
				return this.mDeleteAll( cr, false, true );

			case "listFiles":
				return this.mList( cr, true, false );
			case "files":
				return this.mList( cr, true, false );
			case "listDirs":
				return this.mList( cr, false, true );
			case "dirs":
				return this.mList( cr, false, true );
			case "list":
				return this.mList( cr, true, true );


			case "filesRecursive":
				return this.mListRecursive( cr, true, false );
			case "dirsRecursive":
				return this.mListRecursive( cr, false, true );
			case "listRecursive":
				return this.mListRecursive( cr, true, true );
			case "search":
				return this.mListRecursive( cr, true, true );
			case "searchFiles":
				return this.mListRecursive( cr, true, false );
			case "searchDirs":
				return this.mListRecursive( cr, false, true );


		}
		return null;
	}

	/**
	 * All recursion levels append to the same list al, so only the top-level return value matters.
	 * Nested calls return wrappers around that list, and those are ignored.
	 */
	private JMo_List iDirList( final CallRuntime cr, final SimpleList<I_Object> al, final File base, final boolean files, final boolean dirs, final String filter, final boolean recursive ) {
		if( filter != null ) {
			// directory is filtered via checking the DirectoryStream
			try( final DirectoryStream<Path> content = this.searchFiles( cr, base, filter ) ) {
				for( final Path d : content ) {
					this.iDirListAdd( al, files, dirs, d.toFile() );
				}
			} catch( final IOException e ) {
				throw new ExternalError( cr, "In/Out-Error", e.getMessage() );
			}
			// Recursion uses base.listFiles() separately because the filtered stream may have left
			// out the directories that must be descended into.
			if( recursive ) {
				final File[] dirContent = base.listFiles();
				if( dirContent != null )
					for( final File f : dirContent ) {
						// recursive iDirList() call for every further sub directory also while a filter is set
						if( f.isDirectory() ) this.iDirList( cr, al, f, files, dirs, filter, recursive );
					}
			}
		}
		else {
			// listFiles() returns null when base is not a readable directory, which yields an
			// empty list instead of an error.
			final File[] dirContent = base.listFiles();
			if( dirContent != null )
				for( final File f : dirContent ) {
					// add directory content
					this.iDirListAdd( al, files, dirs, f );
					// Each directory is added before its own content, so a parent always precedes
					// its children in the result.
					if( recursive ) {
						// recursive iDirList() call for every further sub directory
						if( f.isDirectory() ) this.iDirList( cr, al, f, files, dirs, filter, recursive );
					}
				}
		}
		return new JMo_List( al );
	}

	/**
	 * Only regular files and directories are added; entries that are neither, or that vanished in
	 * the meantime, are left out.
	 */
	private void iDirListAdd( final SimpleList<I_Object> al, final boolean files, final boolean dirs, final File f ) {
		final boolean isf = f.isFile();
		if( isf && files ) al.add( new JMo_File( f ) );
		if( f.isDirectory() && dirs ) al.add( new JMo_Dir( f ) );
	}

	/**
	 * When lazy, the existence check is skipped and the path structure is created, which lets
	 * missing parent directories be made too. Any Err_FileSys becomes a script error naming the
	 * path.
	 */
	private JMo_Dir mCreate( final CallRuntime cr, final boolean lazy ) {
		cr.argsNone();

		final String path = this.getInternalFile().getAbsolutePath();

		if( !lazy ) {
			final File f = new File( path );
			if( f.exists() ) throw new ExternalError( cr, "Can't create Directory", "Directory already exists: " + path );
		}

		try {
			Lib_FileSys.createPathStructure( path );
		} catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "Can't create Directory", path );
		}

		return this;
	}

	/**
	 * File.delete() cannot remove a non-empty directory, so false is returned in that case. A
	 * directory that is already absent counts as success and gives TRUE.
	 */
	private JMo_Bool mDelete( final CallRuntime cr ) {
		cr.argsNone();
		final File f = this.getInternalFile();
		if( f.exists() ) {
			final boolean deleted = f.delete();
			return JMo_Bool.getObject( deleted );
		}
		return JMo_Bool.TRUE;
	}

	/**
	 * Only direct children are considered. The counter rises only for a successful delete, so a
	 * non-empty subdirectory that File.delete() cannot remove is not counted.
	 */
	private JMo_Int mDeleteAll( final CallRuntime cr, final boolean deleteFiles, final boolean deleteDirs ) {
		cr.argsNone();
		int counter = 0;
		final File[] files = this.getInternalFile().listFiles();
		if( files != null )
			for( final File file : files ) {
				if( deleteFiles && file.isFile() || deleteDirs && file.isDirectory() ) {
					if( file.delete() ) counter++;
				}
			}
		return new JMo_Int( counter );
	}

	/**
	 * Deletes one direct child by name. dir selects whether the caller expects a directory or a
	 * file.
	 */
	private JMo_Bool mDeleteSub( final CallRuntime cr, final boolean dir ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		final String dirName = arg.rawString();
		final String sep = Sys.getSeperatorDir();
		// The separator check keeps the target a direct child, so a name like a/b is refused.
		if( dirName.contains( sep ) ) throw new ExternalError( cr, "Invalid directory name", "Name contains directory separator: " + sep );

		final File f = new File( this.getInternalFile().getAbsolutePath() + sep + dirName );

		// Each type check throws only when the existing entry has the other type. A missing name
		// passes both checks and returns TRUE below.
		if( dir && f.isFile() ) throw new ExternalError( cr, "Delete error", "The given name is not a directory: " + f.getAbsolutePath() );
		if( !dir && f.isDirectory() ) throw new ExternalError( cr, "Delete error", "The given name is not a file: " + f.getAbsolutePath() );

		if( f.exists() ) {
			final boolean deleted = f.delete();
			return JMo_Bool.getObject( deleted );
		}

		return JMo_Bool.TRUE;
	}

	/**
	 * Returns a JMo_File handle without creating the file. With NEVER an existing file is an
	 * error, with ALWAYS a missing one is, and with MAYBE both states are accepted.
	 */
	private JMo_File mFile( final CallRuntime cr, final CONDITION cond ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		final String fileName = arg.rawString();
		if( fileName.contains( Sys.getSeperatorDir() ) ) throw new ExternalError( cr, "Invalid file name", "No target-path allowed" );
		final String filePath = this.getInternalFile() + Sys.getSeperatorDir() + fileName;

		final File f = new File( filePath );
		final boolean exist = f.exists();
		if( exist ) switch( cond ) {
			case NEVER:
				throw new ExternalError( cr, "File already exists!", filePath );
			default:
		}
		else switch( cond ) {
			case ALWAYS:
				throw new ExternalError( cr, "File is missing!", filePath );
			default:
		}

		return new JMo_File( new File( filePath ) );
	}

	/**
	 * The optional single string argument becomes the filter. Without it the filter is null and
	 * every direct child of the requested kind is listed.
	 */
	private JMo_List mList( final CallRuntime cr, final boolean files, final boolean dirs ) {
		final I_Object[] args = cr.argsVarAdvance( this, 0, 1 );
		final String filter = args.length == 0 ? null : cr.argType( args[0], JMo_Str.class ).rawString();
		final SimpleList<I_Object> al = new SimpleList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, false );
	}

	/**
	 * Same as mList, but every subdirectory is descended into, so search and its variants return
	 * the whole tree.
	 */
	private JMo_List mListRecursive( final CallRuntime cr, final boolean files, final boolean dirs ) {
		final I_Object[] args = cr.argsVarAdvance( this, 0, 1 );
		final String filter = args.length == 0 ? null : cr.argType( args[0], JMo_Str.class ).rawString();
		final SimpleList<I_Object> al = new SimpleList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, true );
	}

	/**
	 * Unlike rename, the argument is a full target path that may lie in another directory.
	 * Files.move throws when the target already exists, and that case is reported as a move error.
	 */
	private JMo_Path mMove( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		final File target = new File( arg.rawObject() );
		try {
			Files.move( this.getInternalFile().toPath(), target.toPath() );
			// The object is repointed only after a successful move, so on failure it still refers
			// to the old path.
			this.changeFile( target );
			return this;
		} catch( final IOException e ) {
			throw new ExternalError( cr, "Directory-Move-Error", this.getInternalFile().getAbsolutePath() + " --> " + target.getAbsolutePath() );
		}
	}

	private I_Object mRename( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		String newName = arg.rawString();
		if( newName.contains( Sys.getSeperatorDir() ) ) throw new ExternalError( cr, "Directory-Rename failed", "No target-path allowed" );
		// The new name stays in the same parent directory. For example, /x/a renamed to b becomes
		// /x/b.
		newName = this.getParentFile() + Sys.getSeperatorDir() + newName;

		final File newFile = new File( newName );
		final boolean done = this.getInternalFile().renameTo( newFile );
		if( !done ) throw new ExternalError( cr, "Directory-Rename failed", this.getInternalFile().getAbsolutePath() + " --> " + newFile.getAbsolutePath() );
		this.changeFile( newFile );
		return this;
	}

	/**
	 * createIfAbsent only acts on a missing directory that the condition has allowed. An existing
	 * directory is returned as it is.
	 */
	private JMo_Dir mSubDir( final CallRuntime cr, final CONDITION cond, final boolean createIfAbsent ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		final String newDirName = arg.rawString();
		if( newDirName.contains( Sys.getSeperatorDir() ) ) throw new ExternalError( cr, "Can't create Directory", "No target-path allowed" );
		final String newDir = this.getInternalFile() + Sys.getSeperatorDir() + newDirName;

		final File f = new File( newDir );
		final boolean exist = f.exists();
		if( exist ) switch( cond ) {
			case NEVER:
				throw new ExternalError( cr, "Directory already exists!", newDir );
			default:
		}
		else switch( cond ) {
			case ALWAYS:
				throw new ExternalError( cr, "Directory is missing!", newDir );
			default:
		}

		if( !exist && createIfAbsent ) {
			try {
				Lib_FileSys.createPathStructure( newDir );
			} catch( final Err_FileSys e ) {
				throw new ExternalError( cr, "Can't create Directory", newDir );
			}
		}

		return new JMo_Dir( new File( newDir ) );
	}

	/**
	 * Wraps both I/O failures and an invalid filter pattern as script errors, so callers only have
	 * to deal with ExternalError. The stream it returns is closed by iDirList's
	 * try-with-resources.
	 */
	private DirectoryStream<Path> searchFiles( final CallRuntime cr, final File base, final String filter ) {
		try {
			return Lib_FileSys.searchFiles( base, filter );
		} catch( final IOException | PatternSyntaxException e ) {
			throw new ExternalError( cr, "In/Out-Error", e.getMessage() );
		}
	}

}
