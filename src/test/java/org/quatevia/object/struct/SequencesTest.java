/*
 * Runs scripts over lists, byte arrays, maps, tables and trees, covering negative and 1-based
 * positions, deep set, concatenation with ++, errors for missing positions, keys or columns, and
 * which operations build a new structure and which change their receiver. A negative position
 * counts from the end. Error cases come last in each script, so earlier prints still reach out.
 */
package org.quatevia.object.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class SequencesTest {

	@Test
	void listByteArrayMap() throws Exception {
		// [3,5,7] becomes [3,5,9] through l[-1]. set(4, 1) then writes 4 at position 1, and
		// update(0, -2) turns 5 into 0, giving [4,0,9].
		final Script s = Script.run( ""
			+ "l = [3, 5, 7]\nl[-1] = 9\nl.set(4, 1)\nl{1,-1}.print\nl.update(0, -2)\nl.print\nl.each\n\t(it * 2).print\n"
			+ "b = ByteArray(2)\nb[1] = 72b\nb[-1] = 105b\ns = b.asStr\ns.print\n"
			+ "c = ByteArray(s.len)\ns.len.times\n\tc[it] = s.charAt(it).ord.toByte\n(c == b).print\n"
			+ "m = Map(KeyValue(\"a\", 1))\nm.add(\"b\", 2).add(\"c\", 3)\nm.remove(\"a\")\nm[\"c\"].print\n"
			+ "m.each(:kv)\n\tkv.key.print\nm.toTable.print\n" );
		// 72b and 105b read as "Hi". Rebuilding the bytes from the chars must give an equal
		// ByteArray.
		assertEquals( "[4,9]\n[4,0,9]\n8\n0\n18\nHi\ntrue\n3\nb\nc\nb | 2\nc | 3\n", s.out );
		assertEquals( 0, s.exit );
	}

	@Test
	void tablesAndTrees() throws Exception {
		// sort(-2) orders by column 2 descending (fig 12, kiwi 7, pear 3), and the filter keeps
		// rows above 5.
		final Script s = Script.run( ""
			+ "t = ||||\n\"pear\", 3\n\"fig\", 12\n||||\nt.add(\"kiwi\", 7)\nt.sort(-2)\n"
			+ "t.filter(each[2] > 5).print\nt.setTitles(\"fruit\", \"nr\")\nt.print\nt.style(\"L>:|\").print\n"
			+ "r = >>>>\na: 1\n\tb: 2\n\t\tc\n\td\n<<<<\nr.print\n" );
		assertEquals( "fig  | 12\nkiwi | 7\n"
			+ "fruit | nr\n------+---\nfig   | 12\nkiwi  | 7\npear  | 3\n"
			+ "fig |12\nkiwi| 7\npear| 3\n"
			+ "a: 1\n\tb: 2\n\t\tc\n\td\n", s.out );
	}

	@Test
	void missingPositionsAndKeys() throws Exception {
		// pull returns nil for a missing position, while indexing raises an error.
		final Script list = Script.run( "[1,2].pull(3).print\n[1,2][3].print\n" );
		assertEquals( "nil\n", list.out );
		assertTrue( list.err.contains( "Position out of range" ) && list.err.contains( "got position: 3" ), list.err );

		// select of a missing key gave an IndexOutOfBounds
		final Script map = Script.run( "m = Map(KeyValue(5, 1))\nm.selectLazy(\"x\").print\nm{\"x\"}.print\n" );
		// selectLazy puts nil in place of a missing key, while m{"x"} raises an error.
		assertEquals( "[nil]\n", map.out );
		assertTrue( map.err.contains( "Unknown key" ), map.err );

		// A Str finds an immutable key with the same text, also with several keys
		final Script deep = Script.run( "m = Map(KeyValue(5, Map(KeyValue(\"a\", 1))))\nm.get(\"5\", \"a\").print\n" );
		assertEquals( "1\n", deep.out );
	}

	@Test
	void breakInMapEach() throws Exception {
		// loop.break stops at b, and the script then continues with "end".
		final Script s = Script.run( "m = Map(KeyValue(\"a\", 1), KeyValue(\"b\", 2), KeyValue(\"c\", 3))\n"
			+ "m.each(:kv)\n\tkv.key.print\n\t(kv.value == 2).if\n\t\tloop.break\n\"end\".print\n" );
		assertEquals( "a\nb\nend\n", s.out );
		assertEquals( 0, s.exit, s.err );
	}

	@Test
	void literalsAreNewOnEveryRun() throws Exception {
		// Each lap starts from its own literal, so the table has 2 rows in both laps and the tree
		// one entry.
		final Script s = Script.run( "2.times\n\tt = ||||\n\t1, 2\n\t||||\n\tt.add(3, 4)\n\tt.len.print\n"
			+ "\tr = >>>>\n\tx: it\n\t<<<<\n\tr.toIdent.print\n" );
		assertEquals( "2\nTree<1>\n2\nTree<1>\n", s.out );
	}

	@Test
	void concatAndEmpty() throws Exception {
		// "a ++ b" was no operator, so List.addAll, ByteArray.concat and Table.concat had no short form
		final Script s = Script.run( "([1] ++ [2, 3]).print\na = ByteArray(1)\n(a ++ ByteArray(2)).len.print\na.len.print\n"
			+ "l = [1]\n(l ++ [2].add(3)).print\n"
			+ "ByteArray(0).first.print\nMap().last.print\nTable(1).add(1).getTitles.print\nTable(1).add(1).search(\"1\", 2)\n" );
		// ++ leaves a at length 1. first, last and getTitles give nil on empty or untitled
		// structures, and searching column 2 of a one-column table fails.
		assertEquals( "[1,2,3]\n3\n1\n[1,2,3]\nnil\nnil\nnil\n", s.out );
		assertTrue( s.err.contains( "Invalid column" ) && s.err.contains( "Expected 1 to 1, got 2" ), s.err );
	}

	@Test
	void tableRowsAndCells() throws Exception {
		final Script s = Script.run( "t = Table(2)\nt.add(1, [2, 3])\nt.add(4, 5)\n"
			+ "t.set([6, 7], 2)\nt.set(9, 1, -1, 2)\nt.print\nt.pull(5).print\nt.get(-1).print\nt.update([8], 1)\n" );
		// set(9, 1, -1, 2) goes into row 1, last column, element 2, turning [2,3] into [2,9]. Row
		// 5 is missing, so pull gives nil. update([8], 1) has the wrong width for a two-column
		// row.
		assertEquals( "1 | [2,9]\n6 | 7\nnil\n[6,7]\n", s.out );
		assertTrue( s.err.contains( "Invalid columns" ) && s.err.contains( "Expected 2, got 1" ), s.err );
		// a deep set resolved the column against the row count
		assertEquals( "1 | 2 | [9]\n", Script.run( "t = Table(3).add(1, 2, [3])\nt.set(9, 1, 3, 1)\nt.print\n" ).out );
	}

	@Test
	void newTablesOwnTheirRows() throws Exception {
		// "t ++ u", concat, rows and filter changed t; copy dropped the titles; a lazy put at row 0 added rows without end
		final Script s = Script.run( "t = Table(2)\nt.add(1, 2).add(3, 4)\nv = t ++ Table(2).add(5, 6)\nv[1, 1] = 9\n"
			+ "r = t.rows(2)\nr[1, 2] = 7\nf = t.filter(:x, x[1] == 3)\nf[1, 1] = 5\nt.print\n"
			+ "t.setTitles(\"a\", \"b\")\n(t.copy == t).print\nt.put(7, 0, 1, 1)\n" );
		// t must print unchanged after edits to v, r and f. The copy compares equal to the titled
		// t. Row 0 is refused.
		assertEquals( "1 | 2\n3 | 4\ntrue\n", s.out );
		assertTrue( s.err.contains( "got position: 0" ), s.err );
	}

	@Test
	void mapKeysFixAndEach() throws Exception {
		// Duplicate keys fail at construction, and fix takes no argument.
		assertTrue( Script.run( "Map(KeyValue(\"a\", 1), KeyValue(\"a\", 2))\n" ).err.contains( "Duplicated Key" ) );
		assertTrue( Script.run( "Map().fix(5)\n" ).err.contains( "Invalid number of arguments" ) );
		// Keys equal only by hash are two keys; the stream runs on each block result; content on a fixed map cleared it
		final Script s = Script.run( "app::@error\n\tm.len.print\nm = Map()\nm.add([0, 31], 1).add([1, 0], 2)\n"
			+ "m.each\n\tit.value * 10\n.print\nm.fixLength\nm.content(KeyValue(\"c\", 3), KeyValue(\"d\", 4))\n" );
		// The stream prints each block result, 10 and 20. The error handler prints 2, so a refused
		// content call on the fixed map leaves both entries.
		assertEquals( "10\n20\n2\n", s.out );
	}

	@Test
	void tableWidthsTitlesAndTreeLines() throws Exception {
		// Each way of adding rows of another width must fail.
		for( final String code : new String[]{ "Table(2).add(1, 2).addAll(Table(3).add(7, 8, 9))\n",
			"Table(3).add(1, 2, 3).concat(Table(2).add(7, 8))\n", "Table(2).add(1, 2).map(:r, [r[1]])\n" } )
			assertTrue( Script.run( code ).err.contains( "Invalid size of row" ), code );
		assertTrue( Script.run( "Table(2).add([1], \"b\").firstRowTitles\n" ).err.contains( "Invalid type of argument" ) );
		// A tree line may go only one level deeper than the line before. Inside a value, ':' is
		// plain text.
		assertTrue( Script.run( "r = >>>>\na: 1\n\t\tb: 2\n<<<<\n" ).err.contains( "Invalid indent" ) );
		assertEquals( "a: x:y\n", Script.run( "r = >>>>\na = \"x:y\"\n<<<<\nr.print\n" ).out );
	}

	@Test
	void rawTreeNegativeTableSetAndFixedDeepSet() throws Exception {
		// "<<<<?" kept quotes and backslashes unescaped; Table set at -1 failed; a deep set skipped the fixed value type
		final Script s = Script.run( "r = >>>>\nt: say \"hi\"\nd: C:\\data\n<<<<?\nr.print\n"
			+ "t = Table(2).add(1, 2).add(3, 4)\nt[-1, 1] = 9\nt[1, -1] = 8\nt[-1] = [7, 6]\nt.print\n"
			+ "m = Map(KeyValue(\"a\", 1)).fix\nl = [Map(KeyValue(\"k\", m)), 2]\nl[1, \"k\", \"a\"] = \"x\"\n" );
		// t[-1, 1] and t[1, -1] write 9 and 8, then t[-1] replaces the whole last row, which
		// overwrites the 9. The fixed map keeps its Int value type under a deep set.
		assertEquals( "t: say \"hi\"\nd: C:\\data\n1 | 8\n7 | 6\n", s.out );
		assertTrue( s.err.contains( "value needs <Int>, but got <Str>" ), s.err );
	}

}
