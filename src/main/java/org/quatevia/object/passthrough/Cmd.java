package org.quatevia.object.passthrough;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.runtime.CallRuntime;

/**
 * The system command literal ´...´. It is new on every run. Alone on a line it runs with the console;
 * with the modifiers (live, output, error, buffer) it works like Cmd; with any other function
 * it runs and the function goes on to its output.
 */
public class Cmd extends JMo_Cmd {

	public Cmd( final Call command ) {
		super( command );
	}


	@Override
	public I_Object call( final CallRuntime cr ) {
		// Only these modifiers configure the command; they go to Cmd itself.
		switch( cr.call.method ) {
			case "live":
			case "output":
			case "error":
			case "buffer":
				return super.call( cr );
			default:
				// Runs once, buffered, then the function is called on the cut output as a Str.
				return new JMo_Str( JMo_Cmd.cut( this.runBuffered( cr ).output ) ).call( cr );
		}
	}

	@Override
	public String getTypeName() {
		return "Cmd";
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Runs live only for a line of its own with no function; every other use runs in call().
		super.init( cr );
		// Alone means a line of its own, not an argument like in "c = ´ls´"
		if( cr.call.method == null && cr.call.surrounding.getCalls().contains( cr.call ) ) this.runLive( cr );
	}

}
