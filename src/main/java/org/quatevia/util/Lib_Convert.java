/*
 * Converts between script objects and plain Java values in both directions. Most to* methods
 * return the held raw value when the object already has the target wrapper type. Other atomic
 * values go to Lib_AtomConv with the matching ATOMIC target, and anything else raises the
 * RuntimeError built by iConvertError. toJMo goes the other way, wrapping Java values, string
 * collections and string tables as script objects. memConvert and toSafeType adapt an atomic value
 * to a type given by name and return it unchanged when no rule matches; the only static state is
 * the read-only class table used by intToObject.
 */
package org.quatevia.util;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.datetime.MDate;
import de.mn77.base.data.datetime.MTime;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.Collection;

import org.quatevia.error.JayMoError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectToString;
import org.quatevia.object.atom.CharComplex;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_BigNumber;
import org.quatevia.object.atom.I_DecNumber;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.immute.datetime.JMo_Date;
import org.quatevia.object.immute.datetime.JMo_Time;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.object.pseudo.MultiCall;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_Convert {

	/**
	 * Order matters: intToObject picks the entry with the higher index of two types, so Bool,
	 * Byte, Short, Int and Long run from narrowest to widest, followed by the two char types. For
	 * example, Byte (index 1) with Int (index 3) yields Int.
	 */
	private static final Class<?>[] INT_TO_OBJECT_ARRAY = {JMo_Bool.class, JMo_Byte.class, JMo_Short.class, JMo_Int.class, JMo_Long.class, JMo_Char.class, CharComplex.class};


	/**
	 * The fast path hands back the held BigDecimal without calling Lib_AtomConv. Other atomics are
	 * converted, and the raw value of the result is cast, so that cast relies on the BIGDEC result
	 * holding a BigDecimal.
	 */
	public static BigDecimal toBigDecimal(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigDec)
			return ((JMo_BigDec)o).rawObject();
		if(o instanceof I_Atomic)
			return (BigDecimal)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BIGDEC).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "BigDec");
	}

	public static BigInteger toBigInteger(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigInt)
			return ((JMo_BigInt)o).rawObject();
		if(o instanceof I_Atomic)
			return (BigInteger)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BIGINT).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "BigInt");
	}

	/**
	 * The converted raw value is unboxed from Boolean. The pattern of a fast path, then
	 * Lib_AtomConv, then an Invalid type error is the same as in the other numeric converters.
	 */
	public static boolean toBoolean(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Bool)
			return ((JMo_Bool)o).rawObject();
		if(o instanceof I_Atomic)
			return (Boolean)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BOOL).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Bool");
	}

	public static byte toByte(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Byte)
			return ((JMo_Byte)o).rawObject();
		if(o instanceof I_Atomic)
			return (Byte)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BYTE).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Byte");
	}

	public static JMo_Char toChar(final CallRuntime cr, final I_Object o) {
		return toChar(cr, o, false);
	}

	/**
	 * With cut set, any atomic value gives its first Unicode character, e.g. "hello" gives 'h',
	 * instead of a strict conversion that may reject it. An empty text has none and goes to the
	 * strict conversion.
	 */
	public static JMo_Char toChar(final CallRuntime cr, final I_Object o, final boolean cut) {
		// The same instance is returned, with no new char object created.
		if(o instanceof JMo_Char)
			return (JMo_Char)o;
		// Bool is handled before cut is looked at, so true always gives '1' and false gives '0',
		// whatever cut says.
		if(o instanceof JMo_Bool)
			return JMo_Char.createSimple(((JMo_Bool)o).rawObject()
				? '1'
				: '0');
		// A non-atomic object throws even when cut is set, because cut only applies inside this
		// branch.
		if(o instanceof I_Atomic)
			if(cut && !((I_Atomic)o).rawObject().toString().isEmpty())
				return JMo_Char.createComplex(Lib_Unicode.charAt(((I_Atomic)o).rawObject().toString(), 0));
			else
				return (JMo_Char)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.CHAR);
		else
			throw Lib_Convert.iConvertError(cr, o, "Char");
	}

	/**
	 * Only numeric wrappers are accepted. Bool, Char and Str are rejected, unlike the other
	 * converters that go through Lib_AtomConv.
	 */
	public static Dec toDec(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Dec)
			return ((JMo_Dec)o).rawObject();
		if(o instanceof JMo_Byte)
			return Dec.valueOf(((JMo_Byte)o).rawObject());
		if(o instanceof JMo_Short)
			return Dec.valueOf(((JMo_Short)o).rawObject());
		if(o instanceof JMo_Int)
			return Dec.valueOf(((JMo_Int)o).rawObject());
		if(o instanceof JMo_Long)
			return Dec.valueOf(((JMo_Long)o).rawObject());
		if(o instanceof JMo_Float)
			return Dec.valueOf(((JMo_Float)o).rawObject());
		if(o instanceof JMo_Double)
			return Dec.valueOf(((JMo_Double)o).rawObject());
		// Only big numbers remain for Lib_AtomConv here; the object is cast to I_Atomic and the
		// raw value of the result to Dec.
		if(o instanceof I_BigNumber)
			return (Dec)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.DEC).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Dec");
	}

	public static double toDouble(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Double)
			return ((JMo_Double)o).rawObject();
		if(o instanceof I_Atomic)
			return (Double)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.DOUBLE).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Double");
	}

	/**
	 * A JMo_File yields its internal File. A Str is used as a path, and java.io.File resolves a
	 * relative path against the working directory when it is used.
	 */
	public static File toFile(final CallRuntime cr, final I_Object arg) {
		if(arg instanceof JMo_File)
			return ((JMo_File)arg).getInternalFile();
		else if(arg instanceof JMo_Str)
			return new File(((JMo_Str)arg).rawObject());
		else
			throw Lib_Convert.iConvertError(cr, arg, "File or Str");
	}

	public static float toFloat(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Float)
			return ((JMo_Float)o).rawObject();
		if(o instanceof I_Atomic)
			return (Float)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.FLOAT).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Float");
	}

	public static int toInt(final CallRuntime cr, final I_Object o) {
		return toInt(cr, o, false);
	}

	/**
	 * With ord set, a Char yields its code point, e.g. 'A' gives 65, instead of going through
	 * Lib_AtomConv. Without ord, a Char takes the normal conversion route.
	 */
	public static int toInt(final CallRuntime cr, final I_Object o, final boolean ord) {
		if(o instanceof JMo_Int)
			return ((JMo_Int)o).rawObject();
		if(ord && (o instanceof JMo_Char))
			return ((JMo_Char)o).getCodePoint();
		if(o instanceof I_Atomic) {
			final Object to = Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.INT).rawObject();
			// Unlike the other converters, a null or Nil raw result is reported as an Invalid type
			// error rather than failing in the Integer cast.
			if(to == null || to == Nil.NIL)
				throw Lib_Convert.iConvertError(cr, o, "Int");
			return (Integer)to;
		}
		else
			throw Lib_Convert.iConvertError(cr, o, "Int");
	}

	public static long toLong(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Long)
			return ((JMo_Long)o).rawObject();
		if(o instanceof I_Atomic)
			return (Long)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.LONG).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Long");
	}

	public static short toShort(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Short)
			return ((JMo_Short)o).rawObject();
		if(o instanceof I_Atomic)
			return (Short)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.SHORT).rawObject();
		else
			throw Lib_Convert.iConvertError(cr, o, "Short");
	}

	/**
	 * This never raises the conversion error: a non-atomic object falls back to its REGULAR string
	 * form. Callers in this class pass a null runtime, so both paths can run with cr null.
	 */
	public static JMo_Str toStr(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Str)
			return (JMo_Str)o;
		if(o instanceof I_Atomic)
			return (JMo_Str)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.STR);
		else
			return new JMo_Str(o.toString(cr, STYPE.REGULAR));
	}

	public static I_Object toValue(final CallRuntime cr, final I_Object o) {
		// A null object is rejected before anything else.
		Err.ifNull(o);
		// initOnce runs before the value is read, so a lazily prepared object is ready when it is
		// unwrapped.
		o.initOnce(cr);
		// Only one level is resolved. If get returns another I_Mem or a MultiCall, it is returned
		// as is.
		if(o instanceof I_Mem)
			return ((I_Mem)o).get(cr);

		if(o instanceof MultiCall)
			return ((MultiCall)o).getCurrent();
		return o;
	}

	/**
	 * Both classes must appear in INT_TO_OBJECT_ARRAY, or a JayMoError is thrown. The value i is
	 * then narrowed by plain Java casts, which wrap rather than check: Byte with Byte and i = 300
	 * gives (byte)300 = 44.
	 */
	public static I_Object intToObject(final CallRuntime cr, final Class<?> start, final Class<?> end, final int i) {
		final int idxStart = Lib_Array.indexOf(start, Lib_Convert.INT_TO_OBJECT_ARRAY);
		final int idxEnd = Lib_Array.indexOf(end, Lib_Convert.INT_TO_OBJECT_ARRAY);
		if(idxStart == -1 || idxEnd == -1)
			throw new JayMoError(cr, "Unknown type", start+" / "+end);
		final Class<?> type = Lib_Convert.INT_TO_OBJECT_ARRAY[Math.max(idxStart, idxEnd)];

		// Any nonzero i gives true; only 0 gives false.
		if(type == JMo_Bool.class)
			return JMo_Bool.getObject(i != 0);
		if(type == JMo_Byte.class)
			return new JMo_Byte((byte)i);
		if(type == JMo_Short.class)
			return new JMo_Short((short)i);
		if(type == JMo_Int.class)
			return new JMo_Int(i);
		if(type == JMo_Long.class)
			return new JMo_Long(i);
		// Both char types treat i as a Unicode code point.
		if((type == JMo_Char.class) || (type == CharComplex.class))
			return JMo_Char.createComplex(new ComplexUnicodeChar(i));
		throw Err.todo(type, i);
	}

	/**
	 * Adapts a value to the declared type of a variable. Decimal sources are truncated toward zero
	 * and range checked by Lib_AtomConv, e.g. 3.9 to Int gives 3. Integer sources only narrow from
	 * Int, and range is checked there. Any pair not handled returns obj unchanged.
	 */
	public static I_Object memConvert(final CallRuntime cr, final String definedType, final String objType, final I_Object obj) {
		// The decimal and integer checks are separate, so a value that breaks out of the first
		// switch is tried again in the second.
		final boolean objIsDec = obj instanceof I_DecNumber;
		if(objIsDec)
			switch (definedType) {

				case "Byte":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BYTE);

				case "Short":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.SHORT);

				case "Int":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.INT);

				case "Long":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.LONG);

				case "Float":
					// The test uses the objType string rather than the class, so the cast to
					// JMo_Double holds only if objType names the object's real type. Other decimal
					// sources break out here.
					if(objType.equals("Double"))
						return new JMo_Float(Lib_ConvertExact.doubleToFloat(cr, ((JMo_Double)obj).rawObject()));
					break;

				case "BigInt":
					// The fraction is dropped toward zero, as .toBigInt does.
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGINT);

				default:
					break;
			}// switch

		// Integer sources are widened freely, but narrowing is done only from an Int.
		final boolean objIsInt = obj instanceof I_IntNumber;
		if(objIsInt)
			switch (definedType) {

				case "Byte":
					if(objType.equals("Int"))
						return new JMo_Byte(Lib_ConvertExact.intToByte(cr, ((JMo_Int)obj).rawInt(cr)));
					break;

				case "Short":
					if(objType.equals("Int"))
						return new JMo_Short(Lib_ConvertExact.intToShort(cr, ((JMo_Int)obj).rawInt(cr)));
					break;

				// Int, Long and BigInt keep obj as it is, so the integer object is not rewrapped
				// in the defined type.
				case "Int":
					break;

				case "Long":
					// Value is right
					break;

				case "Float":
					// floatValue may round large values, e.g. 16777217 becomes 16777216.0.
					return new JMo_Float(((Number)((I_IntNumber)obj).rawObject()).floatValue());

				case "Double":
					return new JMo_Double(((Number)((I_IntNumber)obj).rawObject()).doubleValue());

				case "Dec":
					// toDec accepts Byte, Short, Int, Long and the big numbers, so every integer
					// wrapper it meets here is converted.
					return new JMo_Dec(Lib_Convert.toDec(cr, obj));

				case "BigInt":
					break;

				case "BigDec":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);


				default:
					break;
			}// switch
		return obj;
	}

	/**
	 * Java values become their JMo equivalents, and null becomes Nil. A script object comes back as
	 * itself; other types that have no mapping are wrapped in JMo_Java. With strict set, BigDecimal and BigInteger are also wrapped rather
	 * than converted.
	 */
	public static I_Object toJMo(final CallRuntime cr, final Object o, final boolean strict) {
		if(o == null)
			return Nil.NIL;

		// Matching uses exact class equality, so subclasses of these types, including a
		// java.util.Date that is not a java.sql.Date, skip their mapping.
		final Class<?> cls = o.getClass();

		if(cls == String.class)
			return new JMo_Str((String)o);
		if(cls == Boolean.class)
			return (Boolean)o
				? JMo_Bool.TRUE
				: JMo_Bool.FALSE;

		if(cls == Character.class)
			return JMo_Char.createSimple(((Character)o).charValue());

		if(cls == Byte.class)
			return new JMo_Byte((Byte)o);
		if(cls == Short.class)
			return new JMo_Short((Short)o);
		if(cls == Integer.class)
			return new JMo_Int((Integer)o);
		if(cls == Long.class)
			return new JMo_Long((Long)o);

		if(cls == Float.class)
			return new JMo_Float((Float)o);
		if(cls == Double.class)
			return new JMo_Double((Double)o);

		if(cls == Date.class)
			return new JMo_Date(new MDate((Date)o));
		if(cls == Time.class)
			return new JMo_Time(new MTime((Time)o));

		if(!strict)
			try {
				// BigDecimal becomes a Double, which may lose digits beyond double precision.
				if(cls == BigDecimal.class)
					return new JMo_Double(((BigDecimal)o).doubleValue());
				// intValueExact throws ArithmeticException when the value does not fit in an int,
				// e.g. 2147483648. That exception is turned into a Value out of bounds
				// RuntimeError.
				if(cls == BigInteger.class)
					return new JMo_Int(((BigInteger)o).intValueExact());
			}
			catch(final ArithmeticException e) {
				throw new RuntimeError(cr, "Value out of bounds", e.getMessage());
			}

		// This check comes after the Java mappings, so it only sees objects that matched none of
		// them.
		if(o instanceof I_Object)
			return (I_Object)o;
		return new JMo_Java(o);
	}


	/**
	 * Element order is kept, and null entries become Nil rather than an empty Str.
	 */
	public static JMo_List toJMo(final Collection<String> list) {
		Err.ifNull(list);
		final SimpleList<I_Object> al = new SimpleList<>(list.size());
		for(final String s : list)
			if(s == null)
				al.add(Nil.NIL);
			else
				al.add(new JMo_Str(s));
		return new JMo_List(al);
	}


	public static JMo_Table toJMo(final I_Table<String> tab) {
		Err.ifNull(tab);
		// The width is copied from the source table, and each row is built by toJMoArray, so null
		// cells become Nil.
		final ArrayTable<I_Object> result = new ArrayTable<>(tab.width());
		for(final String[] row : tab)
			result.add(toJMoArray(row));
		return new JMo_Table(result);
	}


	/**
	 * This is the array counterpart of the collection overload, with the same null-to-Nil rule.
	 */
	public static JMo_List toJMo(final String[] list) {
		Err.ifNull(list);
		final SimpleList<I_Object> al = new SimpleList<>(list.length);
		for(final String s : list)
			if(s == null)
				al.add(Nil.NIL);
			else
				al.add(new JMo_Str(s));
		return new JMo_List(al);
	}


	public static I_Object[] toJMoArray(final String[] list) {
		Err.ifNull(list);
		// The result has the same length as the input, and index i maps to index i.
		final I_Object[] result = I_Object.array(list.length);
		for(int i = 0; i < list.length; i++) {
			final String item = list[i];
			result[i] = item == null
				? Nil.NIL
				: new JMo_Str(item);
		}
		return result;
	}


	/**
	 * Each element goes through toStr with a null runtime, so non-atomic objects contribute their
	 * REGULAR string form.
	 */
	public static SimpleList<String> toListString(final Collection<I_Object> list) {
		Err.ifNull(list);
		final SimpleList<String> res = new SimpleList<>(list.size());
		for(final I_Object s : list)
			res.add(Lib_Convert.toStr(null, s).rawObject());
		return res;
	}


	/**
	 * Each case converts only to the types listed for it, and any other target name returns arg
	 * unchanged. For example, an Int asked for Short, Byte or Float stays an Int.
	 */
	public static I_Object toSafeType(final CallRuntime cr, final I_Atomic arg, final String typeName) {
		// The dispatch is on the atomic kind reported by the argument itself, not on its Java
		// class.
		switch (arg.getEnum()) {
			case BIGDEC:
				switch (typeName) {

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					default:
						return arg;
				}

			case BIGINT:
				switch (typeName) {

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					default:
						return arg;
				}

			case BYTE:
				switch (typeName) {
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);

					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					case "Short":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.SHORT);

					case "Int":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.INT);

					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);

					case "Float":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.FLOAT);

					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);

					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);

					default:
						return arg;
				}

			case DEC:
				switch (typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					default:
						return arg;
				}

			case DOUBLE:
				switch (typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					default:
						return arg;
				}

			case FLOAT:
				switch (typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);

					default:
						return arg;
				}

			case INT:
				switch (typeName) {
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);

					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);

					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);

					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);

					default:
						return arg;
				}

			// A Char is converted only to Str.
			case CHAR:
				if(typeName.equals("Str"))
					return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				return arg;

			case LONG:
				switch (typeName) {
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);

					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					default:
						return arg;
				}

			case SHORT:
				switch (typeName) {
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);

					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);

					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);

					case "Int":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.INT);

					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);

					case "Float":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.FLOAT);

					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);

					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);

					default:
						return arg;
				}

			// Other atomic kinds, such as Bool and Str, are never converted here.
			default:
				break;
		}// switch

		return arg;
	}

	/**
	 * A null call prints as Nil's text.
	 */
	public static String toString(final Call c) {
		if(c == null)
			return Nil.NIL.toString();
		else
			return c.toString();
	}

	/**
	 * The delimiter goes only between items, so an empty array gives "". With nested set, every
	 * item uses the NESTED style instead of REGULAR.
	 */
	public static String toString(final CallRuntime cr, final boolean nested, final String delimiter, final I_ObjectToString[] arr) {
		final StringBuilder sb = new StringBuilder();
		for(int i = 0; i < arr.length; i++) {
			if(i > 0)
				sb.append(delimiter);
			sb.append(arr[i].toString(cr, nested ? STYPE.NESTED : STYPE.REGULAR));
		}
		return sb.toString();
	}

	/**
	 * Each title goes through toStr with a null runtime, in index order.
	 */
	public static String[] toStringArray(final I_Object[] titles) {
		Err.ifNull(titles);
		final int len = titles.length;
		final String[] result = new String[len];
		for(int i = 0; i < len; i++)
			result[i] = Lib_Convert.toStr(null, titles[i]).rawObject();
		return result;
	}


	/**
	 * The length is read from the list's internal collection once, and each element is converted
	 * with a null runtime.
	 */
	public static String[] toStringArray(final JMo_List targetArgs) {
		Err.ifNull(targetArgs);

		final SimpleList<I_Object> internalList = targetArgs.getInternalCollection();
		final int len = internalList.size();
		final String[] result = new String[len];
		for(int i = 0; i < len; i++)
			result[i] = Lib_Convert.toStr(null, internalList.get(i)).rawObject();

		return result;
	}


	/**
	 * The width is copied from the source table, and each row is converted by toStringArray.
	 */
	public static ArrayTable<String> toTableString(final JMo_Table tab) {
		final ArrayTable<String> res = new ArrayTable<>(tab.getInternalObject().width());
		for(final I_Object[] f : tab.getInternalObject())
			res.add(Lib_Convert.toStringArray(f));
		return res;
	}

	/**
	 * For example, Int and Str give "(Int, Str)", and an empty array gives "()". Names come from
	 * Lib_Type.getName with a null runtime.
	 */
	public static String typelistToText(final Class<?>[] types) {
		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int pos = 0; pos < types.length; pos++) {
			final Class<?> c = types[pos];
			if(pos != 0)
				sb.append(", ");
			sb.append(Lib_Type.getName(c, null));
		}
		sb.append(")");
		return sb.toString();
	}


	/**
	 * The error is built but not thrown, so callers write throw themselves. The offending value is
	 * shown in IDENT style.
	 */
	private static RuntimeError iConvertError(final CallRuntime cr, final I_Object o, final String neededType) {
		return new RuntimeError(cr, "Invalid type", "Object cannot be converted to "+neededType+". Got: "+o.toString(cr, STYPE.IDENT));
	}

}
