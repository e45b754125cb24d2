package com.ibm.form.webform.json;

import com.ibm.form.webform.resources.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

// Parser for JSON format text.
class Parser
{
	private Lexer lexer = null;
	private Lexeme lexeme = null;
	/**
	 * Finished values are pushed here. An open array or map stays on the stack and is peeked to
	 * add each member.
	 */
	private Stack result = null;


	// Returns <CODE>true</CODE> if lexeme type matches type, <CODE>false</CODE> otherwise.
	private boolean accept (LexemeType type)
	{
		// The lexer advances only on a match, so callers can test for optional lexemes.
		if (lexeme.getType () == type)
		{
			lexeme = lexer.shift ();
			return true;
		}

		return false;
	}


	// Returns <CODE>true</CODE> if lexeme type matches type, throws IllegalStateException otherwise.
	private boolean expect (LexemeType type)
	{
		if (accept (type)) { return true; }

		throw new IllegalStateException (ResourceManager.getFormattedMessage (ResourceManager.getErrorMessage ("com.ibm.form.webform.resources/STRING/JSON_PARSER_ERROR_UNEXPECTED_TYPE_SEEN"), new String[] { type.toString (), Integer.toString (lexeme.getLine ()), Integer.toString (lexeme.getColumn ()) }));
	}


	public Parser (Lexer lexer)
	{
		this.lexer = lexer;

		result = new Stack ();
	}


	// Entry point to parse a JSON string into a tree.
	public Object parse ()
	{
		// Prime the lexer.
		lexeme = lexer.shift ();

		value ();

		// Input left after the top value is rejected. A new Stack never has capacity zero, so the
		// result is always popped.
		expect (LexemeType.EOF);

		// If the root of result is not referenced then just return null, else return the object.
		if (result.capacity () == 0) { return null; } else { return result.pop (); }
	}


	// Parses a value and pushes it onto the result stack.
	private void value ()
	{
		if (LexemeType.LBRACKET == lexeme.getType ())
		{
			array ();
		} else if (LexemeType.LBRACE == lexeme.getType ()) {
			dictionary ();
		} else if (LexemeType.STRING == lexeme.getType ()) {
			string ();
		} else if (LexemeType.NUMBER == lexeme.getType ()) {
			number ();
		} else if (LexemeType.IDENTIFIER == lexeme.getType ()) {
			identifier ();
		} else {
			// Any other lexeme becomes null without being consumed. "[1,]" decodes to [1, null]
			// and "[,1]" to [null, 1].
			result.push (null);
		}
	}


	// Array.
	private void array ()
	{
		if (accept (LexemeType.LBRACKET))
		{
			result.push (new ArrayList ());

			if (LexemeType.RBRACKET != lexeme.getType ()) { list (); }

			expect (LexemeType.RBRACKET);
		}
	}


	// Comma separated array entries.
	private void list ()
	{
		Object value = null;

		do	
		{
			value ();

			// The member is popped, leaving its list on top for the peek.
			value = result.pop ();

			((List)result.peek ()).add (value);
		} while (accept (LexemeType.COMMA));
	}


	// Object.
	private void dictionary ()
	{
		if (accept (LexemeType.LBRACE))
		{
			result.push (new HashMap ());

			if (LexemeType.RBRACE != lexeme.getType ()) { elements (); }

			expect (LexemeType.RBRACE);
		}
	}


	// Comma separated object members.
	private void elements ()
	{
		do	
		{
			element ();
		} while (accept (LexemeType.COMMA));
	}


	// Single key/value member.
	private void element ()
	{
		// A quoted key is read by string(), any other by identifier(), so bare null, true and false
		// become null or Boolean keys. A repeated key replaces the earlier value.
		if (LexemeType.STRING == lexeme.getType ()) { string (); } else { identifier (); }

		expect (LexemeType.COLON);

		value ();

		// The value was pushed last, so it is popped before the key.
		Object value = result.pop ();
		Object key = result.pop ();

		((Map)result.peek ()).put (key, value);
	}


	// String value.
	private void string ()
	{
		// Push the lexeme.
		result.push (lexeme.getValue ());

		// Advance the pointer.
		accept (LexemeType.STRING);
	}


	// Number value.
	private void number ()
	{
		// A dot decides the type: "25" becomes Long and "2.5" becomes Double.
		if (lexeme.getValue ().indexOf('.') > -1)
		{
		result.push (new Double (lexeme.getValue ()));
		} else {
		result.push (new Long (lexeme.getValue ()));
		}
		// Advance the pointer.
		accept (LexemeType.NUMBER);
	}


	// Identifier or null, true, false.
	private void identifier ()
	{
		// Any other identifier is kept as a plain string, so an unquoted abc decodes to "abc".
		if ("null".equals (lexeme.getValue ())) { result.push (null); } else if ("true".equals (lexeme.getValue ())) {
			result.push (Boolean.TRUE); } else if ("false".equals (lexeme.getValue ())) { result.push (Boolean.FALSE); } else {
			result.push (lexeme.getValue ()); }

		// Advance the pointer.
		accept (LexemeType.IDENTIFIER);
	}
}
