/*
 * Holds the top-level nodes added by "build" and renders the whole tree by having each node append
 * its subtree to one shared StringBuilder. The "nodes" call returns these top-level nodes as a
 * script list, and any other method name returns null.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.SimpleList;

import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A tree of named values, built by the literal >>>> ... <<<< as Tree().build(TreeNode(...)...).
 */
public class JMo_Tree extends A_Object {

	/**
	 * Holds only the top-level nodes, since children stay inside each node; each "build" call
	 * appends to this list and never replaces it.
	 */
	private final SimpleList<JMo_TreeNode> nodes = new SimpleList<>();


	public JMo_Tree() {}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
				return this.iText( cr, STYPE.REGULAR );
			case DESCRIBE:
				return ">>>>\n" + this.iText( cr, STYPE.DESCRIBE ) + "\n<<<<";
			default:
				// Counts the nodes at every depth, so two top nodes with one child each give
				// "<4>".
				int size = 0;
				for( final JMo_TreeNode node : this.nodes )
					size += node.size();
				return this.getTypeName() + "<" + size + ">";
		}
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "build":
				// argsVar is asked for JMo_TreeNode arguments, and the cast on the next line
				// relies on that.
				for( final I_Object node : cr.argsVar( this, 0, JMo_TreeNode.class ) )
					this.nodes.add( (JMo_TreeNode)node );
				return this;
			case "nodes":
				cr.argsNone();
				// The returned JMo_List gets a new list, not the tree's own node list.
				final SimpleList<I_Object> list = new SimpleList<>( this.nodes.size() );
				list.addAll( this.nodes );
				return new JMo_List( list );
			default:
				return null;
		}
	}

	/**
	 * Every top node starts at depth 0, and toText adds the line break between nodes.
	 */
	private String iText( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		for( final JMo_TreeNode node : this.nodes )
			node.toText( cr, sb, 0, type );
		return sb.toString();
	}

}
