package com.ibm.form.webform.json;

/**
 * <p>{@code JSONDecoder} is a class used to decode a JSON string.</p>
 * <p>The format of a JSON object is</p>
 * {@code {'identifier' : value, ...}}
 * <p></p>
 * <p>The format of a JSON array is</p>
 * {@code [ value, ...]}
 * <p>
 *
 * <TABLE>
 * <CAPTION>Sample JSON String and Mapped Objects</CAPTION>
 * <TR><TD>Sample JSON String Elements</TD><TD>Mapped Java Object</TD></TR>
 * <TR><TD> 1000.0 </TD><TD> Double </TD></TR>
 * <TR><TD> 1000 </TD><TD> Long </TD></TR>
 * <TR><TD> "string" </TD><TD> String </TD></TR>
 * <TR><TD> {'identifier' : value, ...} </TD><TD> HashMap </TD></TR>
 * <TR><TD> [ value, ...] </TD><TD> ArrayList </TD></TR>
 * <TR><TD> true </TD><TD> Boolean.TRUE </TD></TR>
 * <TR><TD> false </TD><TD> Boolean.FALSE </TD></TR>
 * <TR><TD> null </TD><TD> null </TD></TR>
 * </TABLE>
 *
 * @see JSONEncoder
 */
public class JSONDecoder
{
    /** Parses the string as a JSON value and returns the top level object.
     * <P>
     * Example: suppose the string is
     * <PRE><code>
     * ["some value", { age: 25, name: "sample"} ]
     * </code></PRE>
     * The returned object is <CODE>java.util.ArrayList</CODE> with two entries
     * <P><PRE><code>
     *   - String "some value"
     *   - {@code HashMap} with name/value pairs (age=25, name="sample")
     * </code></PRE>
     *
     * @param json JSON string
     * @return object parsed from the string
     * @throws DecodingException error in the format of the JSON string
     */
    public static Object decode (String json)
    {
        // Each call builds its own Scanner, Lexer and Parser, so calls share no state. Empty or
        // whitespace-only input decodes to null.
        try
        {
            return new Parser (new Lexer (new Scanner (json))).parse ();
        }
        catch (DecodingException e)
        {
            throw e;
        }
        catch (IllegalStateException e)
        {
            throw new DecodingException (e.getMessage ());
        }
    }

    /**
     * Thrown when the text is not valid JSON. It is an IllegalStateException, so callers that
     * catch that still catch it.
     */
    public static class DecodingException extends IllegalStateException
    {
        private static final long serialVersionUID = 1L;

        public DecodingException (String message)
        {
            super (message);
        }
    }
}
