/*
 * Wraps a single file path as a script object and dispatches named script calls to methods that
 * read, write, append, copy, move, rename, delete, create, touch, time-stamp, execute or open that
 * file. call2 first lets the parent path class handle the method name, and uses its own switch
 * only when the parent returns null. Methods read the current file from the parent through
 * getInternalFile, and move and rename swap it through changeFile so later calls follow the file
 * to its new place. File-system failures from the helper libraries or java.nio are rethrown as
 * ExternalError carrying the absolute path or the exception message.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.datetime.MDateTime;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.cmd.SYSCMD_IO;
import de.mn77.base.sys.cmd.SysCmd;
import de.mn77.base.sys.cmd.SysCmdData;
import de.mn77.base.sys.cmd.SysCmdResult;
import de.mn77.base.sys.file.Lib_FileSys;
import de.mn77.base.sys.file.Lib_RandomAccess;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Charset;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.immute.datetime.JMo_DateTime;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_File extends JMo_Path implements I_Object {

	public JMo_File( final Call arg ) {
		super( arg );
	}

	public JMo_File( final File file ) {
		super( file );
	}


	/**
	 * A null file yields plain "File". Otherwise REGULAR gives the bare absolute path, NESTED and
	 * IDENT give "File", and any other type gives the constructor-like form, for example
	 * File("/tmp/a.txt").
	 */
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final File f = this.getInternalFile();
		if( f == null )
			return "File";
		switch( type ) {
			case REGULAR: return f.getAbsolutePath();
			case NESTED:
			case IDENT: return "File";
			default: return "File(\"" + f.getAbsolutePath() + "\")";
		}
	}


	/**
	 * The parent's methods take precedence because its result is checked first, and null still
	 * means "unknown method" to the caller. Several names are aliases: dir/directory and
	 * lines/readLines, and directWrite opens the same "rw" mode as directReadWrite.
	 */
	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		final I_Object result = super.call2( cr, method );
		if( result != null )
			return result;

		switch( method ) {
			case "append": return this.mAppend( cr );
			case "appendBytes": return this.mAppendBytes( cr );
			case "clear": return this.mClear( cr );
			case "cmd": return this.mCmd( cr );
			case "copy": return this.mCopyMove( cr, false );
			case "create": return this.mCreate( cr );
			case "created": return this.mCreated( cr );
			case "delete": return this.mDelete( cr );
			case "direct": return this.mDirect( cr );
			case "dir":
			case "directory": return this.mDirectory( cr );
			case "directRead": return this.mDirectRandomAccess( cr, "r" );
			case "directReadWrite": return this.mDirectRandomAccess( cr, "rw" );
			case "directWrite": return this.mDirectRandomAccess( cr, "rw" );
			case "exec": return this.mExec( cr );
			case "modified": return this.mModified( cr );
			case "move": return this.mCopyMove( cr, true );
			case "open": return this.mOpen( cr );
			case "read": return this.mReadString( cr );
			case "readBytes": return this.mReadBytes( cr );
			case "lines":
			case "readLines": return this.mReadLines( cr );
			case "rename": return this.mRename( cr );
			case "set": return this.mSet( cr );
			case "setBytes": return this.mSetBytes( cr );
			case "size": return this.mSize( cr );
			case "suffix": return this.mSuffix( cr );
			case "title": return this.mTitle( cr );
			case "toRandomAccess": return this.mToRandomAccess( cr );
			case "touch": return this.mTouch( cr );
			case "write": return this.mWrite( cr );
			case "writeBytes": return this.mWriteBytes( cr );
		}
		return null;
	}


	/**
	 * Reads the whole file as one string through Lib_TextFile with no explicit charset, splits it
	 * into lines with ConvertString.toLines and wraps each line as a JMo_Str. Capacity is reserved
	 * up front so the list does not regrow while filling.
	 */
	private SimpleList<I_Object> iReadLines( final CallRuntime cr ) {
		final SimpleList<I_Object> list = new SimpleList<>();
		try {
			final String content = Lib_TextFile.read( this.getInternalFile() );
			final Collection<String> lines = ConvertString.toLines( content );
			list.ensureCapacity( lines.size() );
			for( final String line : lines )
				list.add( new JMo_Str( line ) );
			return list;
		}
		catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "File read error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Takes the text and an optional charset. The text is converted to a string through
	 * Lib_Convert, so numbers and other atomics are accepted. Without a charset, null is handed to
	 * Lib_TextFile.append. Returns this so calls can be chained.
	 */
	private JMo_File mAppend( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final I_Atomic arg = cr.argType( args[0], I_Atomic.class );
		final String s = Lib_Convert.toStr( cr, arg ).rawString();

		try {
			// Only Err_FileSys is turned into a file-access error here; argument type errors from
			// argType are not caught by this block.
			Charset cs = null;
			if( args.length == 2 ) {
				final JMo_Charset jcs = cr.argType( args[1], JMo_Charset.class );
				cs = jcs.getCharset();
			}
			Lib_TextFile.append( this.getInternalFile(), s, cs );
			return this;
		}
		catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Any exception from Lib_RandomAccess.append, not only file-system errors, is reported as a
	 * file-access error.
	 */
	private JMo_File mAppendBytes( final CallRuntime cr ) {
		final JMo_ByteArray arg = cr.arg( this, JMo_ByteArray.class );

		try {
			Lib_RandomAccess.append( this.getInternalFile(), arg.getValue() );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Empties the file through Lib_RandomAccess.clear. Any failure is reported with the absolute
	 * path as the only detail.
	 */
	private JMo_File mClear( final CallRuntime cr ) {
		cr.argsNone();
		try {
			Lib_RandomAccess.clear( this.getInternalFile() );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File access error", this.getInternalFile().getAbsolutePath() );
		}
	}

	/**
	 * Only builds a JMo_Cmd object from a command line, it does not run anything. Compare mExec,
	 * which runs the file immediately.
	 */
	private I_Object mCmd( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 0, I_Object.class );

		final StringBuilder sb = new StringBuilder();
		// The command line is built by joining the quoted absolute path and the string forms of the
		// arguments with single spaces, so arguments containing spaces are not quoted.
		sb.append( '"' ).append( this.getInternalFile().getAbsolutePath() ).append( '"' );
		for( final I_Object arg : args ) {
			sb.append( ' ' );
			sb.append( Lib_Convert.toStr( cr, arg ).rawObject() );
		}
		final JMo_Str s = new JMo_Str( sb.toString() );
		// The joined string is wrapped in a new Call so JMo_Cmd receives it through its normal
		// constructor argument.
		final Call c = new Call( cr, s );
		return new JMo_Cmd( c );
	}

	/**
	 * Move accepts a string or a JMo_Dir, while copy accepts a string or any JMo_Path. The checks
	 * run in a fixed order: the source must exist, a directory target is expanded with the source
	 * name, then the target must not already exist. Only after that does the java.nio operation
	 * run.
	 */
	private JMo_File mCopyMove( final CallRuntime cr, final boolean move ) {
		final I_Object arg = move ? cr.argExt( this, JMo_Str.class, JMo_Dir.class ) : cr.argExt( this, JMo_Str.class, JMo_Path.class );
		final File sourceFile = this.getInternalFile();
		final Path sourcePath = sourceFile.toPath();
		final String typeStr = move ? "move" : "copy";
		final String errorStr = move ? "File-Move-Error" : "File-Copy-Error";

		if( !sourceFile.exists() )
			throw new ExternalError( cr, "Can't " + typeStr + " file", "Source doesn't exist: " + sourceFile.getAbsolutePath() );

		File target;
		if( arg instanceof JMo_Str )
			target = new File( ( (JMo_Str)arg ).rawObject() );
		else
			target = ( (JMo_Path)arg ).getInternalFile();

		// A target counts as a directory if it already is one, if it was given as JMo_Dir, or if a
		// string ends with the directory separator even when it does not exist yet. For example,
		// copying /a/x.txt to "/b/" gives the target /b/x.txt.
		final boolean targetIsDir = target.isDirectory() || arg instanceof JMo_Dir ||
			( arg instanceof JMo_Str && ( (JMo_Str)arg ).rawString().endsWith( Sys.getSeperatorDir() ) );
		// A directory target keeps the source file name
		if( targetIsDir )
			target = target.toPath().resolve( sourcePath.getFileName() ).toFile();

		// Files.move and Files.copy are called without options, so they also refuse an existing
		// target. The FileAlreadyExistsException handler below covers a target that appears after
		// this check.
		if( target.exists() )
			throw new ExternalError( cr, "Can't " + typeStr + " file", "Target already exists: " + target.getAbsolutePath() );

		try {
			if( move ) {
				Files.move( sourcePath, target.toPath() );
				// After a move this object points at the new location. A copy returns a new
				// JMo_File, and this object keeps pointing at the source.
				this.changeFile( target );
				return this;
			}
			else {
				Files.copy( sourcePath, target.toPath() );
				return new JMo_File( target );
			}
		}
		catch( final NoSuchFileException e ) {
			throw new ExternalError( cr, errorStr, "Target doesn't exist: \"" + target.getAbsolutePath() + '"' );
		}
		catch( final FileAlreadyExistsException e ) {
			throw new ExternalError( cr, errorStr, "Target already exists: \"" + target.getAbsolutePath() + '"' );
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, errorStr, e.getMessage() );
		}
	}

	/**
	 * An existing file is an error, not a no-op. Both a false return from createNewFile and an
	 * IOException end in the same "Can't create File" error.
	 */
	private JMo_File mCreate( final CallRuntime cr ) {
		cr.argsNone();
		boolean ok = false;
		try {
			final File f = this.getInternalFile();
			if( f.exists() )
				throw new ExternalError( cr, "Can't create File", "File already exists: " + this.getInternalFile().getAbsolutePath() );
			ok = f.createNewFile();
		}
		catch( final IOException e ) {
			ok = false;
		}
		if( !ok )
			throw new ExternalError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );
		return this;
	}

	/**
	 * Reads the creation time from the basic file attributes and converts it to epoch milliseconds
	 * for MDateTime.
	 */
	private JMo_DateTime mCreated( final CallRuntime cr ) {
		cr.argsNone();
		BasicFileAttributes attr;
		try {
			attr = Files.readAttributes( this.getInternalFile().toPath(), BasicFileAttributes.class );
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, "File-Read-Error", e.getMessage() );
		}
		final long l = attr.creationTime().toMillis();
		return new JMo_DateTime( new MDateTime( l ) );
	}

	/**
	 * A missing file is not an error and still returns Nil. Only a failed delete of an existing
	 * file raises an error.
	 */
	private Nil mDelete( final CallRuntime cr ) {
		cr.argsNone();
		final File f = this.getInternalFile();
		if( f.exists() ) {
			final boolean deleted = f.delete();
			if( !deleted )
				throw new ExternalError( cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath() );
		}
		return Nil.NIL;
	}

	/**
	 * The optional mode string defaults to "rw" and is passed as given to JMo_RandomAccessFile.
	 */
	private I_Object mDirect( final CallRuntime cr ) {
		final I_Object[] directArg = cr.argsFlex( this, 0, 1 );
		final String directArgS = directArg.length == 0 ? "rw" : cr.argType( directArg[0], JMo_Str.class ).rawString();
		return new JMo_RandomAccessFile( cr, this.getInternalFile(), directArgS );
	}

	private JMo_Dir mDirectory( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Dir( this.getParentFile() );
	}

	/**
	 * The mode is fixed by the dispatching name, so this call takes no arguments.
	 */
	private I_Object mDirectRandomAccess( final CallRuntime cr, final String mode ) {
		cr.argsNone();
		return new JMo_RandomAccessFile( cr, this.getInternalFile(), mode );
	}

	/**
	 * Runs the file's absolute path as a program, with each argument converted to its own string
	 * entry, so no joining or quoting happens as in mCmd. The numeric result of SysCmdResult is
	 * returned. Any exception, including a conversion failure, becomes "Can't execute File".
	 */
	private JMo_Int mExec( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 0, I_Object.class );

		try {
			final String[] execArgs = new String[args.length];
			for( int i = 0; i < args.length; i++ )
				execArgs[i] = Lib_Convert.toStr( cr, args[i] ).rawObject();

			final SysCmdData data = new SysCmdData( false, true, SYSCMD_IO.LIVE, this.getInternalFile().getAbsolutePath(), execArgs );
			final SysCmdResult result = new SysCmd().exec( data );
			return new JMo_Int( result.result );
		}
		catch( final Exception e ) {
			throw new ExternalError( cr, "Can't execute File", this.getInternalFile().getAbsolutePath() );
		}
	}

	/**
	 * Reads the last-modified time as epoch milliseconds, and an IOException carries its own
	 * message into the error.
	 */
	private JMo_DateTime mModified( final CallRuntime cr ) {
		cr.argsNone();
		final long l;
		try {
			l = Files.getLastModifiedTime( this.getInternalFile().toPath() ).toMillis();
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, "File-Read-Error", e.getMessage() );
		}
		return new JMo_DateTime( new MDateTime( l ) );
	}

	/**
	 * Hands the file to Lib_FileSys.defaultOpen and returns this.
	 */
	private JMo_File mOpen( final CallRuntime cr ) {
		cr.argsNone();
		try {
			Lib_FileSys.defaultOpen( this.getInternalFile() );
			return this;
		}
		catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "Can't open file", this.getInternalFile().getAbsolutePath() );
		}
	}

	/**
	 * Reads the whole file into one array with a single read call. Lengths above Integer.MAX_VALUE
	 * are rejected because Java arrays are int-indexed. A short read is an error instead of a
	 * partial result. An empty file gives a zero-length array, read returns 0 and the check
	 * passes.
	 */
	private JMo_ByteArray mReadBytes( final CallRuntime cr ) {
		cr.argsNone();

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( this.getInternalFile(), "r" );
			final long len = raf.length();
			if( len > Integer.MAX_VALUE )
				throw new ExternalError( cr, "File-Access-Error", "File is too big: \"" + this.getInternalFile().getAbsolutePath() + '"' );

			final byte[] ba = new byte[(int)len];
			final int got = raf.read( ba );
			if( got != len )
				throw new ExternalError( cr, "File-Access-Error", "Can't read full file: \"" + this.getInternalFile().getAbsolutePath() + '"' );

			return new JMo_ByteArray( ba );
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
		finally {
			// Closing happens in finally so the handle is released on every path. A close failure
			// is only shown through Err.show, so it cannot hide the result or the earlier error.
			try {
				if( raf != null )
					raf.close();
			}
			catch( final Exception e ) {
				Err.show( e );
			}
		}
	}

	private JMo_List mReadLines( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> list = this.iReadLines( cr );
		return new JMo_List( list );
	}

	/**
	 * Without an argument the library's default read is used, and with one the given charset
	 * decodes the content.
	 */
	private JMo_Str mReadString( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );

		String content = null;
		try {
			if( args.length == 0 )
				content = Lib_TextFile.read( this.getInternalFile() );
			else {
				final JMo_Charset jcs = cr.argType( args[0], JMo_Charset.class );
				content = Lib_TextFile.read( this.getInternalFile(), jcs.getCharset() );
			}
			return new JMo_Str( content );
		}
		catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Only a bare name is allowed: it is resolved against the absolute parent directory. For
	 * example, /data/a.txt renamed with "b.txt" becomes /data/b.txt, and "sub/b.txt" is rejected.
	 * An existing target is refused before renameTo, whose false return raises an error. On
	 * success this object is switched to the new file.
	 */
	private JMo_File mRename( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		String newName = arg.rawString();
		if( newName.contains( Sys.getSeperatorDir() ) )
			throw new ExternalError( cr, "File-Rename failed", "No target-path allowed" );
		final File oldFile = this.getInternalFile().getAbsoluteFile();
		newName = oldFile.getParent() + Sys.getSeperatorDir() + newName;
		final File newFile = new File( newName );

		if( newFile.exists() )
			throw new ExternalError( cr, "Can't rename File", "Target file already exists: " + newFile.getAbsolutePath() );

		final boolean done = oldFile.renameTo( newFile );
		if( !done )
			throw new ExternalError( cr, "File-Rename failed", oldFile.getAbsolutePath() + " --> " + newFile.getAbsolutePath() );
		this.changeFile( newFile );
		return this;
	}

	/**
	 * Replaces the whole content with the text and an optional charset. Unlike mAppend, the
	 * atomic's rawString is used directly, not a Lib_Convert conversion. The charset argument is
	 * checked before the try, so its type errors are not turned into file-access errors.
	 */
	private JMo_File mSet( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final I_Atomic arg0 = cr.argType( args[0], I_Atomic.class );
		Charset cs = null;
		if( args.length == 2 ) {
			final JMo_Charset jcs = cr.argType( args[1], JMo_Charset.class );
			cs = jcs.getCharset();
		}

		try {
			Lib_TextFile.set( this.getInternalFile(), arg0.rawString(), cs );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Replaces the whole content with the given bytes through Lib_RandomAccess.set.
	 */
	private JMo_File mSetBytes( final CallRuntime cr ) {
		final JMo_ByteArray ba = cr.arg( this, JMo_ByteArray.class );

		try {
			Lib_RandomAccess.set( this.getInternalFile(), ba.getValue() );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * File.length returns 0 for a missing file, so size does not distinguish a missing file from
	 * an empty one.
	 */
	private JMo_Long mSize( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Long( this.getInternalFile().length() );
	}

	private JMo_Str mSuffix( final CallRuntime cr ) {
		cr.argsNone();
		final String suffix = Lib_FileSys.getSuffix( this.getInternalFile() );
		return new JMo_Str( suffix );
	}

	private JMo_Str mTitle( final CallRuntime cr ) {
		cr.argsNone();
		final String title = Lib_FileSys.getTitle( this.getInternalFile() );
		return new JMo_Str( title );
	}

	private I_Object mToRandomAccess( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		return new JMo_RandomAccessFile( cr, this.getInternalFile(), arg.rawString() );
	}

	/**
	 * An existing file gets its modified time set to now, and a missing file is created empty. A
	 * false result from either call raises its own error, while an IOException raises "Can't touch
	 * File".
	 */
	private JMo_File mTouch( final CallRuntime cr ) {
		cr.argsNone();

		try {
			final File f = this.getInternalFile();
			if( f.exists() ) {
				if( f.setLastModified( System.currentTimeMillis() ) == false )
					throw new ExternalError( cr, "Can't update modified timestamp", this.getInternalFile().getAbsolutePath() );
			}
			else if( f.createNewFile() == false )
				throw new ExternalError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );

			return this;
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, "Can't touch File", this.getInternalFile().getAbsolutePath() );
		}
	}

	/**
	 * Takes the text, a position and an optional charset. ifTooSmall rejects positions below 1.
	 */
	private JMo_File mWrite( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 2, 3 );
		final I_Atomic so = cr.argType( args[0], I_Atomic.class );
		final I_IntNumber po = cr.argType( args[1], I_IntNumber.class );
		final long pos = Lib_Convert.toLong( cr, po );
		// For example, position 5 reaches Lib_TextFile.write as offset 4, and position 1 as offset
		// 0.
		Lib_Error.ifTooSmall( cr, 1, pos );

		Charset cs = null;
		if( args.length == 3 ) {
			final JMo_Charset jcs = cr.argType( args[2], JMo_Charset.class );
			cs = jcs.getCharset();
		}

		// Position is 1-based
		try {
			Lib_TextFile.write( this.getInternalFile(), pos - 1, so.rawString(), cs );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}

	/**
	 * Takes the bytes and an optional 1-based position. Without a position, null is passed to
	 * Lib_RandomAccess.write as the index.
	 */
	private JMo_File mWriteBytes( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final JMo_ByteArray so = cr.argType( args[0], JMo_ByteArray.class );
		Long pos = null;

		if( args.length == 2 ) {
			final I_Object po = cr.argType( args[1], I_IntNumber.class );
			pos = Lib_Convert.toLong( cr, po );
			Lib_Error.ifTooSmall( cr, 1, pos );
		}

		try {
			final byte[] ba = so.getValue();
			// Null is passed through rather than computing pos - 1, because unboxing a null Long
			// would throw a NullPointerException.
			final Long index = pos == null ? null : pos - 1;
			Lib_RandomAccess.write( this.getInternalFile(), index, ba );
			return this;
		}
		catch( final Exception err ) {
			throw new ExternalError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );
		}
	}
}
