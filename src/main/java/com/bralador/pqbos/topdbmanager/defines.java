/*
 * Defines the integer codes used across the database manager, grouped into nested classes by
 * category: node kinds, SQL modes, table and field kinds, data types, logical joins, comparison
 * operators, join kinds, parameter directions and attribute masks. The classes hold only constants
 * and no state or behaviour. Each constant is a compile-time int, so callers read it as, for
 * example, defines.NodeType._Table and compare it with ==. Most categories reserve -1 for an
 * undefined value, so 0 always names a real member.
 */
package com.bralador.pqbos.topdbmanager;

public class defines {

	/**
	 * Node kinds. A field left at Java's default int value of 0 reads as _DBManager rather than
	 * _Undefined, so new nodes need the kind set explicitly.
	 */
	public class NodeType {
		public static final int _Undefined = -1;
		public static final int _DBManager = 0;
	    public static final int _Table = 1;
	    public static final int _SubSqlTable = 2;
	    public static final int _Field = 3;
	    public static final int _Expression = 4;
	    public static final int _JoinExpression = 5;
	    public static final int _ConditionExpression = 6;
	    public static final int _OrderByExpression = 7;
		public static final int _Procedure = 8;
		public static final int _Parameter = 9;//parameter 는 stored procedure를 위한 노드 클래스
		
		/**
		 * Follows directly after _Parameter, so node codes run without gaps from -1 to 10.
		 */
		public static final int _TieField = 10;
	}

	/**
	 * SQL statement modes. _None is -1 even though it is declared last, so code must test the
	 * value and not rely on declaration order.
	 */
	public class SqlMode {
		public static final int _Select = 0;
	    public static final int _Insert = 1;
	    public static final int _Update = 2;
	    public static final int _Delete = 3;
	    public static final int _Procedure = 4;
	    public static final int _Text = 5;
	    public static final int _None = -1;
	}

	/**
	 * Where a table's rows come from. The SQL modes and node kinds each have their own separate
	 * _Procedure code.
	 */
	public class TableKind {
		public static final int _Undefined = -1;
		public static final int _DbTable = 0;//real table
	    public static final int _SubSQL = 1;//sub query table
	    public static final int _User = 2;//variable table
		public static final int _Procedure = 3;//stored procedure
	}

	/**
	 * _DBField is a plain column, codes 1 to 7 are computed columns, and _UserField is a field not
	 * read from the database.
	 */
	public class FieldKind{
		public static final int _Undefined = -1;
		public static final int _DBField = 0;
	    public static final int _Avg = 1;
	    public static final int _Cnt = 2;
	    public static final int _Sum = 3;
	    public static final int _Min = 4;
	    public static final int _Max = 5;
	    public static final int _SubString = 6;
	    public static final int _IsNull = 7;
	    public static final int _UserField = 8;
	}

	/**
	 * Value types for fields and parameters. The trailing comments name the source types that map
	 * onto each code, so several source types can share one code.
	 */
	public class DataType {
		public static final int _Undefined = -1;
		public static final int _Char = 0;//sWChar, sChar
	    public static final int _Int = 1;//short, int
	    public static final int _Long = 2;//long
	    public static final int _Float = 3;//float
	    public static final int _Double = 4;//double
	    public static final int _DateTime = 5;//date time(jdbc time)
	    public static final int _Image = 6;//image bitmap
	    public static final int _Scroll = 7;//scroll
	    public static final int _String = 8;//cstringX
	    public static final int _Cursor = 9;//cursor
		public static final int _SPValue = 10;//stored procedure--var value
		public static final int _Bool = 11;
		public static final int _CDATA = 12;//CDATA
	}

	public class AndOr  {
		public static final int _Undefined = -1;
		public static final int _And = 0;
	    public static final int _Or = 1;
	}

	/**
	 * Comparison operators for conditions. Codes 0 to 5 are symbol comparisons, and 6 to 10 are
	 * range and text-match tests.
	 */
	public class Operator {
		public static final int _Undefined = -1;
		public static final int _Equal = 0;//=
	    public static final int _MoreThan = 1;//>
	    public static final int _LessThan = 2;//<
	    public static final int _Above = 3;//>=
	    public static final int _Below = 4;//<=
	    public static final int _NotEqual = 5;//!=
	    public static final int _Between = 6;
	    public static final int _Contain = 7;
	    public static final int _NotContain = 8;
	    public static final int _StartWith = 9;
	    public static final int _EndWith = 10;
	}

	/**
	 * _Equal is an inner-style match join, alongside left and full joins.
	 */
	public class JoinKind {
		public static final int _Undefined = -1;
		public static final int _Equal = 0;
	    public static final int _Left = 1;
	    public static final int _Full = 2;
	}

	/**
	 * Attribute masks written in hexadecimal. NoAttrib is 0 and sets no bit, and SelfJoin is the
	 * lowest bit.
	 */
	public class Table_ATT {
		public static final int NoAttrib = 0; //(0x00000000)
	    public static final int SelfJoin = 1; //(0x00000001)
	}

	/**
	 * Only the empty tag value is defined.
	 */
	public class TableTag {
		public static final int _None = 0; //(0x00000000)
	}

	/**
	 * Parameter directions. The values do not follow declaration order: _InputOutput is 1 and
	 * _Output is 2.
	 */
	public class ParameterType {
		public static final int _Undefined = -1;
		public static final int _Input = 0;//input parameter
	    public static final int _Output = 2;
		public static final int _InputOutput = 1;// input/output parameter
		public static final int _ReturnValue = 3;// return value
	}

	/**
	 * Library attribute masks. AUTOINC is the lowest bit, and NoAttrib is 0.
	 */
	public class Library_ATT {
		public static final int NoAttrib = 0; //(0x00000000)
	    public static final int AUTOINC = 1; //(0x00000001)
	}
		    
	/**
	 * Tie attribute masks. isScriptVariable is the lowest bit, and NoAttrib is 0.
	 */
	public class Tie_ATT {
		public static final int NoAttrib = 0; //(0x00000000)
		public static final int isScriptVariable = 1; //(0x00000001)
	}

}
