/*
 * Gives scripts random access to a file through java.io.RandomAccessFile, with reads, writes,
 * seeks, size, flush and close. An object is built either from two argument calls (file, mode) or
 * from a File plus a mode string; init resolves the file from a File object or a Str, settles the
 * mode, then opens the underlying file. call2 dispatches each method name to a helper that works
 * at the file pointer shared by all of them, so each read or write moves the position for the next
 * call. Write, seek and flush return this for chaining, and every IOException becomes an
 * ExternalError.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.convert.ConvertArray;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Array;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.quatevia.error.ExternalError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Chars;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_RandomAccessFile extends A_Object {

	/**
	 * Argument buffers at positions 0 (file) and 1 (mode); both are null when the object is built
	 * from a File.
	 */
	private final ArgCallBuffer cMode;
	private final ArgCallBuffer cFile;

	/**
	 * The access modes RandomAccessFile accepts; iSetMode checks against this list.
	 */
	private final String[] allowed = new String[]{"r", "rw", "rws", "rwd"};
	private String mode = "r";
	private File file = null;
	/**
	 * Opened by init; every method except close uses it without a null check.
	 */
	private RandomAccessFile raf = null;


	public JMo_RandomAccessFile( final Call file, final Call mode ) {
		this.cFile = new ArgCallBuffer( 0, file );
		this.cMode = new ArgCallBuffer( 1, mode );
	}
	
	public JMo_RandomAccessFile( final CallRuntime cr, final File f, final String mode ) {
		this.file = f;
		this.cFile = null;
		// A bad mode is already reported here, through the given runtime, at construction time.
		this.iSetMode( cr, mode );
		this.cMode = null;
	}

	@Override
	public void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, "RandomAccessFile" );

		if( this.cFile != null ) {
			final I_Object fo = this.cFile.initExt( cr, this, JMo_File.class, JMo_Str.class );
			if( fo instanceof JMo_File )
				this.file = ((JMo_File)fo).getInternalFile();
			else
				this.file = new File( ((JMo_Str)fo).rawObject() );
		}

		if( this.cMode != null ) {
			final JMo_Str o = this.cMode.init( cr, this, JMo_Str.class );
			this.iSetMode( cr, o.rawObject() );
		}

		try {
			// FileNotFoundException covers both a missing file in mode "r" and a file that cannot
			// be created or opened for writing.
			this.raf = new RandomAccessFile( this.file, this.mode );
		}
		catch( final FileNotFoundException e ) {
			throw new ExternalError( cr, "File access error", e.getMessage() );
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final String typeName = Lib_Type.getName( this );
		// Only REGULAR, and any type not listed here, falls through to the full form: type name,
		// quoted absolute path and mode, e.g. Name("/tmp/x","rw").
		switch( type ) {
			case REGULAR:
				break;
			case NESTED:
				return typeName;
			case IDENT:
				return typeName;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append( typeName );
		sb.append( '(' );
		sb.append( Lib_Chars.quote( this.file.getAbsolutePath(), '"', '\\', false ) );
		sb.append( ",\"" );
		sb.append( this.mode );
		sb.append( "\")" );
		return sb.toString();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
		
			// Reading and writing
			
			case "read":
				return this.mRead( cr );
			case "readByte":
				return this.mReadByte( cr );
			case "readInt":
				return this.mReadInt( cr );
			case "readBytes":
				return this.mReadBytes( cr );
			case "readString":
				return this.mReadString( cr );
		
			case "write":
				this.mWrite( cr );
				return this;
			case "writeByte":
				this.mWriteByte( cr );
				return this;
			case "writeInt":
				this.mWriteInt( cr );
				return this;
			case "writeString":
				this.mWriteString( cr );
				return this;
			case "writeBytes":
				this.mWriteBytes( cr );
				return this;
				
			// Modify and adjust
		
			case "seek":
				this.mSeek( cr );
				return this;
			case "seekStart":
				this.mSeekStart( cr );
				return this;
			case "seekEnd":
				this.mSeekEnd( cr );
				return this;
			
			case "size":
				return this.mSize( cr );

			case "flush":
				this.mFlush( cr );
				return this;

			case "close":
				this.mClose( cr );
				return Nil.NIL;

		}
		return null;
	}

	/**
	 * Throws instead of returning, so callers may write "throw this.iError(...)" to satisfy the
	 * compiler, and calls without throw still end the method with the error.
	 */
	private ExternalError iError( final CallRuntime cr, final IOException e ) {
		throw new ExternalError( cr, "File access error", e.getMessage() );
	}

	private void iSetMode( final CallRuntime cr, final String newMode ) {
		if( Lib_Array.contains( this.allowed, newMode ) )
			this.mode = newMode;
		else {
			// An unknown mode such as "a" falls back to "rw", not to the initial "r", and a
			// warning lists the four allowed modes.
			this.mode = "rw";
			cr.warning(
				"Invalid mode for file access",
				"Allowed are [\"" + ConvertArray.toString( "\",\"", this.allowed ) + "\"], but got \"" + newMode + "\". Using default: \"" + this.mode + "\""
			);
		}
	}

	// Method-implementations

	private void mClose( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// The null check lets close run even if init never opened the file.
			if( this.raf != null ) this.raf.close();
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mFlush( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// Syncs the descriptor, forcing written bytes to the storage device; unlike iError,
			// the error puts the exception message first and the path second.
			this.raf.getFD().sync();
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, e.getMessage(), this.file.getAbsolutePath() );
		}
	}

	private I_Object mRead( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// read returns 0 to 255, or -1 at end of file, so this call gives an Int and never
			// fails at the end.
			final int i = this.raf.read();
			return new JMo_Int( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private I_Object mReadByte( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// readByte gives a signed value from -128 to 127 and throws EOFException at end of
			// file, which becomes an ExternalError.
			final byte b = this.raf.readByte();
			return new JMo_Byte( b );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private I_Object mReadBytes( final CallRuntime cr ) {
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		int len = Lib_Convert.toInt( cr, arg );
		// A negative length is rejected; zero gives an empty list.
		Lib_Error.ifTooSmall( cr, 0, len );

		try {
			final byte[] btr = new byte[len];
			// readFully throws EOFException when fewer than len bytes remain, so a short read is
			// an error rather than a shorter list.
			this.raf.readFully( btr, 0, len );

			final SimpleList<I_Object> al = new SimpleList<>( len );
			for( int i = 0; i < len; i++ )
				al.add( new JMo_Byte( btr[i] ) );
			return new JMo_List( al );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private I_Object mReadInt( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// Reads four bytes, high byte first, the layout writeInt produces.
			final int i = this.raf.readInt();
			return new JMo_Int( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private I_Object mReadString( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_IntNumber.class, JMo_Bool.class );
		int len = Lib_Convert.toInt( cr, args[0] );
		Lib_Error.ifTooSmall( cr, 0, len );
		boolean utf8 = Lib_Convert.toBoolean( cr, args[1] );

		StringBuilder sb = new StringBuilder();
		try {
			// Cuts len to the bytes left, none past the end. Example: pointer 8, length 10, len 5
			// gives 13 >= 10, so len becomes 2.
			if( (this.raf.getFilePointer() + len) >= this.raf.length() )
				len = (int)Math.max( 0, this.raf.length() - this.raf.getFilePointer() );

			if( !utf8 ) {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );

				int i;
				for( i = 0; i < len; i++ ) {
					int bi = btr[i];
					// The mask keeps a negative byte from becoming a large char: byte -23 turns
					// into 233 ('é'), not 65513.
					bi &= 0xff;
					sb.append( (char)bi );
				}
			}
			else {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );

				// Decodes the bytes as UTF-8; the earlier cut to the bytes left means reading past
				// the end gives a shorter string, unlike readBytes.
				String s = new String( btr, "UTF-8" );
				sb.append( s );
			}

			return new JMo_Str( sb.toString(), !utf8 );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mSeek( final CallRuntime cr ) {
		final I_IntNumber pos = cr.arg( this, I_IntNumber.class );
		long l = Lib_Convert.toLong( cr, pos );
		// Position 1 is the first byte, so seek(1) moves the pointer to file offset 0.
		Lib_Error.ifTooSmall( cr, 1L, l );
		try {
			this.raf.seek( l - 1 ); // Call positions start at 1, other than file positions
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}
	
	private void mSeekEnd( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// Placing the pointer at the length makes the next write append.
			this.raf.seek( this.raf.length() );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}
	
	private void mSeekStart( final CallRuntime cr ) {
		cr.argsNone();
		try {
			this.raf.seek( 0 );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}
	
	private I_Object mSize( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final long len = this.raf.length();
			return new JMo_Long( len );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private void mWrite( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		int i = Lib_Convert.toInt( cr, arg );
		// raf.write keeps only the low eight bits of the int, so the value is limited to the byte
		// range first.
		Lib_Error.ifNotBetween( cr, 0, JMo_Byte.TOP_VALUE, i, "Byte value" );
		try {
			this.raf.write( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private void mWriteByte( final CallRuntime cr ) {
		final JMo_Byte arg = cr.arg( this, JMo_Byte.class );
		byte b = Lib_Convert.toByte( cr, arg );
		try {
			this.raf.writeByte( b );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private void mWriteBytes( final CallRuntime cr ) {
		// Takes a variable number of Byte arguments and writes them as one array in a single call.
		final I_Object[] args = cr.argsVar( this, 1, JMo_Byte.class );
		
		try {
			int len = args.length;
			byte[] ba = new byte[len];
			for( int i = 0; i < len; i++ )
				ba[i] = Lib_Convert.toByte( cr, args[i] );
			
			this.raf.write( ba );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
	
	private void mWriteInt( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		int i = Lib_Convert.toInt( cr, arg );
		try {
			// Writes four bytes, high byte first, matching readInt.
			this.raf.writeInt( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mWriteString( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Str.class, JMo_Bool.class );
		String s = ((JMo_Str)args[0]).rawString();
		boolean utf8 = Lib_Convert.toBoolean( cr, args[1] );
		
		try {
			// With utf8 a char like 'é' takes two bytes; without it writeBytes keeps only each
			// char's low byte, which readString with false maps back to one char.
			if( utf8 )
				this.raf.write( s.getBytes( "UTF-8" ) );
			else
				this.raf.writeBytes( s );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}
}
