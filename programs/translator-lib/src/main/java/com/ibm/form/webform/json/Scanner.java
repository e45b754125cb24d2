package com.ibm.form.webform.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

// Scanner class used for JSON decoding.
class Scanner
{
	private int line = 1;
	private int column = 1;
	/**
	 * One char of lookahead: current is being examined and next is already read.
	 */
	private Token current = null;
	private Token next = null;
	private Reader reader = null;


	/** Creates a new <CODE>Scanner</CODE> to read and tokenize the specified <CODE>String</CODE>. */
	public Scanner (String buffer)
	{
		reader = new StringReader (buffer);
	}


	/** Shifts forward one <CODE>Token</CODE> in the <CODE>Reader</CODE> and returns the current <CODE>Token</CODE>. */
	public Token shift ()
	{
		// The position moves past the char being left, so line and column describe the new current
		// char. A newline resets column to 1.
		if (current != null)
		{
			if ('\n' == current.getChar ())
			{
				line ++; column = 1;
			} else {
				column ++;
			}
		}

		if (current == null)
		{
			// The first call reads two chars, one for current and one for next.
			try { current = new Token ((char)reader.read ()); } catch (IOException ex) { current = Token.EOF; }
		} else {
			current = next;
		}

		try { next = new Token ((char)reader.read ()); } catch (IOException ex) { next = Token.EOF; }

		return current;
	}


	/** Returns the current <CODE>Token</CODE>. */
	public Token getCurrent ()
	{
		return current;
	}


	/** Returns the next <CODE>Token</CODE>. */
	public Token getNext ()
	{
		return next;
	}


	/** Returns the current line number. */
	public int getLine ()
	{
		return line;
	}


	/** Returns the current column number. */
	public int getColumn ()
	{
		return column;
	}
}
