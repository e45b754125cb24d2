package com.ibm.form.webform.json;

/** Enumerated token types. */
class TokenType
{
	/** End of stream indicator */
	public static final TokenType EOF = new TokenType ();

	/**
	 * Letter.
	 */
	public static final TokenType ALPHA = new TokenType ();

	/**
	 * Digit.
	 */
	public static final TokenType DIGIT = new TokenType ();

	/**
	 * Whitespace: newline, carriage return, tab or space.
	 */
	public static final TokenType WHITESPACE = new TokenType ();

	/**
	 * Symbol.  : , . [ ] { } ' " and _.
	 */
	public static final TokenType SYMBOL = new TokenType ();

	/**
	 * Unrecognized.
	 */
	public static final TokenType UNRECOGNIZED = new TokenType ();
}
