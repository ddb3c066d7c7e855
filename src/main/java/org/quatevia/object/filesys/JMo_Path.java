/*
 * Wraps a java.io.File as a script-level Path object whose file name comes from an argument call
 * or a ready File. Construction only records that source; init runs the sandbox check and, for the
 * call form, evaluates the argument once into the file. call2 maps script method names to queries
 * on the file (existence, name, kind, parent, absolute path) and to conversions into Dir or File
 * objects. Every method except toString reads the file field, so they all expect init or the File
 * constructor to have set it.
 */
package org.quatevia.object.filesys;

import de.mn77.base.error.Err;

import java.io.File;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Path extends A_Object implements I_Object {

  /**
   * Argument call that yields the file name; cleared after init evaluates it.
   */
  private Call arg;
  /**
   * Stays null until init resolves the argument, unless the File constructor supplied it.
   */
  private File file = null;


  public JMo_Path( final Call arg ) {
    Err.ifNull( arg );
    this.arg = arg;
  }

  /**
   * No argument call is kept, so init only runs the sandbox check for this form.
   */
  public JMo_Path( final File f ) {
    this.arg = null;
    this.file = f;
  }

  @Override
  public boolean equals( final Object o ) {
    // Two paths are equal when their wrapped File objects are equal; File equality compares path
    // strings, not the files on disk.
    if( o instanceof JMo_Path ) return ((JMo_Path)o).file.equals( this.file );
    return super.equals( o );
  }

  public File getInternalFile() {
    return this.file;
  }

  @Override
  public void init( final CallRuntime cr ) {
    cr.getStrict().checkSandbox( cr, this.getTypeName() );

    if( this.arg != null ) {
      // Evaluates the argument in this object's context; argType then requires that the result is
      // a Str.
      final I_Object filename = cr.execInit( this.arg, this );
      final JMo_Str filenameString = cr.argType( filename, JMo_Str.class );
      this.file = new File( filenameString.rawObject() );
      // Dropping the call means a second init neither evaluates the argument again nor replaces
      // the file.
      this.arg = null;
    }
  }

  @Override
  public Boolean isGreater2( final I_Object o ) {

    // Orders paths by File.compareTo, which is lexicographic on the path strings.
    if( o instanceof JMo_Path ) {
      if( this.file.compareTo( ((JMo_Path)o).file ) > 0 ) return true;
      return false;
    }
    // Any other type gives null rather than true or false.
    return null;
  }

  @Override
  public String toString( final CallRuntime cr, final STYPE type ) {
    // Before init the file is unknown, so only the type name can be shown.
    if( this.file == null ) return "Path";
    switch( type ) {
      case REGULAR:
        return this.file.getAbsolutePath();
      case NESTED:
      case IDENT:
        return "Path";
    }
    // Any type not handled above gets the constructor-like form, e.g. Path("/home/a.txt").
    return "Path(\"" + this.file.getAbsolutePath() + "\")";
  }

  @Override
  protected I_Object call2( final CallRuntime cr, final String method ) {
    switch( method ) {
      case "==":
      case "equals":
        return this.mEquals2( cr );
      case "exists":
        return this.mExists( cr );
      case "name":
        return this.mName( cr );
      case "absolutePath":
        return this.mAbsolutePath( cr );
      case "parent":
        return this.mParent( cr );
      case "isDir":
        return this.mIsDir( cr );
      case "isFile":
        return this.mIsFile( cr );
      case "isHidden":
        return this.mIsHidden( cr );
      // Picks the type by what is on disk now: a path that does not exist becomes a File, not a
      // Dir.
      case "to":
        return this.file.isDirectory()
          ? new JMo_Dir( this.file )
          : new JMo_File( this.file );
      case "toFile":
        // Only an existing directory is rejected; a path that does not exist yet still becomes a
        // File.
        if( this.file != null && this.file.isDirectory() ) throw new ExternalError( cr, "Path to File error", "This is a directory, not a file: " + this.file.getAbsoluteFile() );
        return new JMo_File( this.file );
      case "toDir":
        // Likewise only an existing regular file is rejected here.
        if( this.file != null && this.file.isFile() ) throw new ExternalError( cr, "Path to Dir error", "This is a file, not a directory: " + this.file.getAbsoluteFile() );
        return new JMo_Dir( this.file );
      case "path":
        return this.mAbsolutePath( cr );
      case "absolute":
        return this.mAbsolutePath( cr );
    }
    // Null for any name not matched above.
    return null;
  }

  /**
   * The absolute, normalized form gives "a.txt" its folder and "sub/." the one above sub.
   *
   * @return the parent directory, or null for the root
   */
  protected File getParentFile() {
    return this.file.getAbsoluteFile().toPath().normalize().toFile().getParentFile();
  }

  /**
   * Replaces the wrapped file without running init or the sandbox check again.
   */
  protected void changeFile( final File f ) {
    this.file = f;
  }

  private JMo_Str mAbsolutePath( final CallRuntime cr ) {
    cr.argsNone();
    final String path = this.file.getAbsolutePath();
    return new JMo_Str( path );
  }

  private JMo_Bool mEquals2( final CallRuntime cr ) {
    // cr.arg requires exactly one argument, and it must be a Path.
    final JMo_Path arg = cr.arg( this, JMo_Path.class );
    final File pf = arg.file;
    return JMo_Bool.getObject( this.file.equals( pf ) );
  }

  private JMo_Bool mExists( final CallRuntime cr ) {
    cr.argsNone();
    return JMo_Bool.getObject( this.file.exists() );
  }

  private JMo_Bool mIsDir( final CallRuntime cr ) {
    cr.argsNone();
    return JMo_Bool.getObject( this.file.isDirectory() );
  }

  private JMo_Bool mIsFile( final CallRuntime cr ) {
    cr.argsNone();
    return JMo_Bool.getObject( this.file.isFile() );
  }

  private JMo_Bool mIsHidden( final CallRuntime cr ) {
    cr.argsNone();
    return JMo_Bool.getObject( this.file.isHidden() );
  }

  private JMo_Str mName( final CallRuntime cr ) {
    cr.argsNone();
    return new JMo_Str( this.file.getName() );
  }

  private I_Object mParent( final CallRuntime cr ) {
    cr.argsNone();
    // Only the root has no parent, that gives nil.
    final File parent = this.getParentFile();
    return parent == null ? Nil.NIL : new JMo_Dir( parent );
  }
}
