package org.quatevia.object;

import org.quatevia.error.ReturnException;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * The state of a running loop, reached in the script by "loop". It counts the laps and can end
 * the lap ("next") or the loop ("break").
 */
public class LoopHandle extends A_Object {

	private final I_Object owner;
	private final String   loopName;
	/**
	 * Starts at 0 and startLap runs before every lap, so inside the first lap "lap" gives 1.
	 */
	private int            lap = 0;


	public LoopHandle( final I_Object owner ) {
		// The default loop name appears in toString, e.g. Loop(List.each,3).
		this( owner, "each" );
	}

	public LoopHandle( final I_Object owner, final String loopName ) {
		this.owner = owner;
		this.loopName = loopName;
	}


	/**
	 * Called before every lap.
	 */
	public void startLap() {
		this.lap++;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "Loop(" + this.owner.getTypeName() + "." + this.loopName + "," + this.lap + ")";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "lap":
				cr.argsNone();
				return new JMo_Int( this.lap );
			case "next":
				// next and break do not return; they throw a ReturnException that carries the
				// optional argument, or nil, as the result.
				throw new ReturnException( new Return( Return.LEVEL.NEXT, this.iResult( cr ) ) );
			case "break":
				throw new ReturnException( new Return( Return.LEVEL.BREAK, this.iResult( cr ) ) );
			default:
				return null;
		}
	}

	/**
	 * The optional argument, else nil.
	 */
	private I_Object iResult( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		return args.length == 0 ? Nil.NIL : args[0];
	}

}
