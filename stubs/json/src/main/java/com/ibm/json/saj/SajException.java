/*
 * Stands in for the com.ibm.json.saj JSON API: the checked exception its parser, tree accessors and
 * builder throw when text is not JSON or a value is read as the wrong JSON type.
 */
package com.ibm.json.saj;

public class SajException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SajException(String message)
    {
        super(message);
    }

    public SajException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SajException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
