package com.ibm.form.webform.json;

/**
 * Tokenizer class used for JSON decoding.
 */
class Token
{
	/** Singleton EOF token. */
	public static final Token EOF = new Token ((char)-1);

	/** Character of the token. */
	private char ch = (char)-1;


	/** Creates a new token with the specified initial character. */
	public Token (char initial)
	{
		ch = initial;
	}


	/** Returns the type of the token. */
	public TokenType getType ()
	{
		// Only these four chars count as whitespace. Others, such as form feed, are UNRECOGNIZED.
		if ('\n' == ch || '\r' == ch || '\t' == ch || ' ' == ch)
		{
			return TokenType.WHITESPACE;
		}

		// isDigit and isLetter accept any Unicode digit or letter, not just ASCII.
		if (Character.isDigit (ch))
		{
			return TokenType.DIGIT;
		}

		if (Character.isLetter (ch))
		{
			return TokenType.ALPHA;
		}

		if (':' == ch || ',' == ch || '.' == ch ||
			'[' == ch || ']' == ch ||
			'{' == ch || '}' == ch ||
			'\'' == ch || '"' == ch ||
			'_' == ch)
		{
			return TokenType.SYMBOL;
		}

		// The EOF char is neither digit, letter nor symbol, so testing it after those classes is
		// enough.
		if ((char)-1 == ch)
		{
			return TokenType.EOF;
		}

		return TokenType.UNRECOGNIZED;
	}


	/** Returns the character of the Token. */
	public char getChar ()
	{
		return ch;
	}
}
