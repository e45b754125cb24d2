package com.ibm.form.webform.json;

import com.ibm.form.webform.resources.ResourceManager;

// Lexer class used for JSON decoding.
class Lexer
{
	private Scanner scanner = null;


	// Lexer class is only instantiatable from the package.
	Lexer (Scanner scanner)
	{
		this.scanner = scanner;
	}


	/* Shift and return the next lexemme. */
	public synchronized Lexeme shift ()
	{
		// Returns a fresh EOF lexeme on every call once input is exhausted.
		return read ();
	}


	/**
	 * Read the next lexeme from the scanner.
	 */
	private Lexeme read ()
	{
		// The scanner has no current token until its first shift.
		Lexeme lexeme = null;

		// Prime the scanner.
		if (scanner.getCurrent () == null) { scanner.shift (); }

		// Chew up whitespace.
		while (scanner.getCurrent ().getType () == TokenType.WHITESPACE) { scanner.shift (); }

		// This is a little kludgy, but if we're at the end of the stream return an artificial lexeme.
		if (scanner.getCurrent ().getType () == TokenType.EOF)
		{
			return createLexeme (LexemeType.EOF);
		}

		// String
		if ('"' == scanner.getCurrent ().getChar () || '\'' == scanner.getCurrent ().getChar ())
		{
			// Either quote may open a string, and only the same quote closes it, so 'say "hi"'
			// keeps its double quotes.
			char startingQuote = scanner.getCurrent ().getChar ();

			lexeme = createLexeme (LexemeType.STRING);

			// Skip over the starting quote.
			scanner.shift ();

			// The loop also stops at end of input, which the unterminated check below then
			// reports.
			while (scanner.getCurrent ().getType () != TokenType.EOF &&
			       startingQuote != scanner.getCurrent ().getChar ())
			{
				/* Escape characters are followed by an 'n', 'r' or 't'. If it isn't any of these, the
				 * backslash is ignored.  */
				if ('\\' == scanner.getCurrent ().getChar ())
				{
					// Only n, r and t are translated. Any other escaped char is kept literally, so
					// \" gives " and \\ gives \.
					char c = scanner.shift ().getChar ();

					c = ((c == 'n') ? '\n' : c);
					c = ((c == 'r') ? '\r' : c);
					c = ((c == 't') ? '\t' : c);

					lexeme.append (c);
				} else {
					lexeme.append (scanner.getCurrent ().getChar ());
				}

				scanner.shift ();
			}

			// Throw an exception if the string is unterminated.
			if (scanner.getCurrent ().getChar () != startingQuote)
			{
				// The reported position is where scanning stopped, the end of input, not the
				// opening quote.
				throw new IllegalStateException (ResourceManager.getFormattedMessage (ResourceManager.getErrorMessage ("com.ibm.form.webform.resources/STRING/ERROR_UNTERMINATED_STRING_CONSTANT"), new String[] { Integer.toString (scanner.getLine ()), Integer.toString (scanner.getColumn ()) }));
			}


			// Skip over the ending quote.
			scanner.shift ();
		} else if (TokenType.DIGIT == scanner.getCurrent ().getType ()) {
			// Number
			lexeme = createLexeme (LexemeType.NUMBER, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();

			// Only digits and dots, so there is no sign or exponent. "1.2.3" becomes one lexeme
			// and fails later when the parser converts it.
			while (scanner.getCurrent ().getType () != TokenType.EOF && 
			       ((scanner.getCurrent ().getType () == TokenType.DIGIT ||
			        (scanner.getCurrent ().getType () == TokenType.SYMBOL && '.' == scanner.getCurrent ().getChar ()))))
			{
				lexeme.append (scanner.getCurrent ().getChar ());
				scanner.shift ();
			}
		} else if (TokenType.ALPHA == scanner.getCurrent ().getType ()) {
			// Identifier.
			lexeme = createLexeme (LexemeType.IDENTIFIER, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();

			// Letter first, then letters, digits or underscores: "a_1" is one identifier.
			while (scanner.getCurrent ().getType () != TokenType.EOF &&
			       (scanner.getCurrent ().getType () == TokenType.ALPHA ||
			        scanner.getCurrent ().getType () == TokenType.DIGIT ||
			        (scanner.getCurrent ().getType () == TokenType.SYMBOL &&
			        '_' == scanner.getCurrent ().getChar ())))
			{
				lexeme.append (scanner.getCurrent ().getChar ());
				scanner.shift ();
			}
		} else if (':' == scanner.getCurrent ().getChar ()) {
			// Colon
			lexeme = createLexeme (LexemeType.COLON, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else if (',' == scanner.getCurrent ().getChar ()) {
			// Comma
			lexeme = createLexeme (LexemeType.COMMA, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else if ('[' == scanner.getCurrent ().getChar ()) {
			// Left bracket
			lexeme = createLexeme (LexemeType.LBRACKET, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else if (']' == scanner.getCurrent ().getChar ()) {
			// Right bracket
			lexeme = createLexeme (LexemeType.RBRACKET, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else if ('{' == scanner.getCurrent ().getChar ()) {
			// Left brace
			lexeme = createLexeme (LexemeType.LBRACE, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else if ('}' == scanner.getCurrent ().getChar ()) {
			// Right brace
			lexeme = createLexeme (LexemeType.RBRACE, scanner.getCurrent ().getChar ());
			// Move forward.
			scanner.shift ();
		} else {
			// Chars such as '-' or '+' are UNRECOGNIZED and stop decoding here.
			throw new IllegalStateException (ResourceManager.getFormattedMessage (ResourceManager.getErrorMessage ("com.ibm.form.webform.resources/STRING/ERROR_ILLEGAL_CHARACTER"), new String[] { Integer.toString (scanner.getLine ()), Integer.toString (scanner.getColumn ()) }));
		}

		return lexeme;
	}


	/**
	 * Creates a <CODE>Lexeme</CODE> of the specified type taking the line and column number
	 * from the <CODE>Scanner</CODE>.
	 *
	 * @param type type of the lexeme
	 * @return lexeme
	 */
	private Lexeme createLexeme (LexemeType type)
	{
		// For strings this is the position of the opening quote.
		return new Lexeme (type, scanner.getLine (), scanner.getColumn ());
	}


	/**
	 * Creates a <CODE>Lexeme</CODE> of the specified type taking the line and column number
	 * from the <CODE>Scanner</CODE>.
	 *
	 * @param type type of the lexeme
	 * @param character initial character of the lexeme
	 * @return lexeme
	 */
	private Lexeme createLexeme (LexemeType type, char character)
	{
		return new Lexeme (type, character, scanner.getLine (), scanner.getColumn ());
	}
}
