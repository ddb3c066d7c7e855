/*
 * A tree node takes its name, value and child nodes from its constructor calls when init runs.
 * size counts the subtree recursively, and toText writes the subtree depth-first into a shared
 * StringBuilder, one line per node. The script methods name, value and nodes read these fields.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.CodeError;
import org.quatevia.model.Call;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A node of a Tree: TreeNode(name, value, child nodes...).
 */
public class JMo_TreeNode extends A_Object {

	/**
	 * Stays null until init runs, and is then printed as empty text.
	 */
	private I_Object                      name     = null;
	/**
	 * Nil marks a missing value, and toText then writes only the name, without ": ".
	 */
	private I_Object                      value    = Nil.NIL;
	private final SimpleList<JMo_TreeNode> children = new SimpleList<>();
	private final VarArgsCallBuffer       init;


	public JMo_TreeNode( final Call... args ) {
		this.init = new VarArgsCallBuffer( args );
	}


	@Override
	public void init( final CallRuntime cr ) {
		final I_Object[] args = this.init.init( cr, this );
		// For example, TreeNode("a") fails here with "got 1 argument(s)".
		if( args.length < 2 ) throw new CodeError( cr, "Invalid amount of arguments", "TreeNode needs a name and a value, got " + args.length + " argument(s)" );
		this.name = args[0];
		this.value = args[1];
		for( int i = 2; i < args.length; i++ )
			this.children.add( (JMo_TreeNode)cr.instanceArgType( i, args[i], JMo_TreeNode.class ) );
	}

	/**
	 * The amount of this node and all nodes below.
	 */
	public int size() {
		// Counts this node itself, so a leaf gives 1 and a node with two leaf children gives 3.
		int result = 1;
		for( final JMo_TreeNode child : this.children )
			result += child.size();
		return result;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case DESCRIBE:
				final StringBuilder sb = new StringBuilder();
				this.toText( cr, sb, 0, type );
				return sb.toString();
			default:
				return this.getTypeName() + "(" + (this.name == null ? "" : this.name.toString( cr, STYPE.IDENT )) + ")";
		}
	}

	/**
	 * One line per node, "name: value", indented by a tab for each level of depth.
	 */
	void toText( final CallRuntime cr, final StringBuilder sb, final int depth, final STYPE type ) {
		// A break is added only after earlier text, so the output never starts with one; a node
		// "a" = 1 with child "b" = 2 gives "a: 1\n\tb: 2".
		if( sb.length() > 0 ) sb.append( '\n' );
		for( int i = 0; i < depth; i++ )
			sb.append( '\t' );
		// REGULAR keeps values in their REGULAR form, and every other type renders values as
		// IDENT.
		final STYPE inner = type == STYPE.REGULAR ? STYPE.REGULAR : STYPE.IDENT;
		sb.append( this.name == null ? "" : this.name.toString( cr, STYPE.REGULAR ) );
		if( this.value != Nil.NIL ) sb.append( ": " ).append( this.value.toString( cr, inner ) );
		for( final JMo_TreeNode child : this.children )
			child.toText( cr, sb, depth + 1, type );
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "name":
				cr.argsNone();
				return this.name;
			case "value":
				cr.argsNone();
				return this.value;
			case "nodes":
				cr.argsNone();
				final SimpleList<I_Object> list = new SimpleList<>( this.children.size() );
				list.addAll( this.children );
				return new JMo_List( list );
			default:
				return null;
		}
	}

}
