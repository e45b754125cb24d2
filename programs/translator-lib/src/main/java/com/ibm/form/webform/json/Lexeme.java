package com.ibm.form.webform.json;

/**
 * One lexical unit built by Lexer. Its value grows one char at a time, and line and column are the
 * scanner position when the lexeme was created.
 */
class Lexeme
{
	private StringBuffer value = new StringBuffer ();
	private LexemeType type = null;
	private int line = -1;
	private int column = -1;


	/** Creates a new lexeme with the specified type, initial value, line and column. */
	public Lexeme (LexemeType type, char value, int line, int column)
	{
		this.type = type;
		append (value);
		this.line = line;
		this.column = column;
	}


	/** Creates a new lexeme with the specified type, line and column. */
	public Lexeme (LexemeType type, int line, int column)
	{
		this.type = type;
		this.line = line;
		this.column = column;
	}


	/** Appends the <CODE>char</CODE> to the value. */
	public void append (char chr)
	{
		value.append (chr);
	}


	/** Returns the value. */
	public String getValue ()
	{
		return value.toString ();
	}


	/** Returns the value. */
	public String toString ()
	{
		return value.toString ();
	}


	/** Returns the type. */
	public LexemeType getType ()
	{
		return type;
	}


	/** Returns the line. */
	public int getLine ()
	{
		return line;
	}


	/** Returns the column. */
	public int getColumn ()
	{
		return column;
	}
}
