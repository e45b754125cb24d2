package com.ibm.form.webform.json;

/** Enumerated lexeme types. */
class LexemeType
{
	/** String.  May be single or double quoted. */
	public static final LexemeType STRING = new LexemeType ("string"); //$NON-NLS-1$

	/** Number. */
	public static final LexemeType NUMBER = new LexemeType ("number"); //$NON-NLS-1$

	/**
	 * Identifer or special symbol.  Identifiers are made up of letters,
	 * digits or underscores (_) but must start with a letter.
	 */
	public static final LexemeType IDENTIFIER = new LexemeType ("identifier"); //$NON-NLS-1$

	/** Left brace */
	public static final LexemeType LBRACE = new LexemeType ("'{'"); //$NON-NLS-1$

	/** Right brace */
	public static final LexemeType RBRACE = new LexemeType ("'}'"); //$NON-NLS-1$

	/** Left bracket */
	public static final LexemeType LBRACKET = new LexemeType ("'['"); //$NON-NLS-1$

	/** Right bracket */
	public static final LexemeType RBRACKET = new LexemeType ("']'"); //$NON-NLS-1$

	/** Comma */
	public static final LexemeType COMMA = new LexemeType ("','"); //$NON-NLS-1$

	/** Colon */
	public static final LexemeType COLON = new LexemeType ("':'"); //$NON-NLS-1$

	/** End of stream indicator (artificial lexeme) */
	public static final LexemeType EOF = new LexemeType ("end of stream"); //$NON-NLS-1$

    /**
     * Shown by toString in parser error messages, for example "':'" when a colon was expected.
     */
    private String name = null;


    // This type of object is not publicly instantiatable.
    private LexemeType (String name)
    {
	    this.name = name;
	}


	public String toString ()
	{
		return name;
	}
}
