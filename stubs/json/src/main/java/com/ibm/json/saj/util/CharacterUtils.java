/*
 * Stands in for the com.ibm.json.saj JSON API: character classes that JSON writers escape.
 */
package com.ibm.json.saj.util;

public final class CharacterUtils
{
    private CharacterUtils()
    {
    }

    /** Characters beyond 7-bit ASCII, which writers give as a \\uXXXX escape. */
    public static boolean isUnicode(char c)
    {
        return c > 0x7F;
    }

    /** The ASCII control characters (below space, and DEL). */
    public static boolean isControlCharacter(char c)
    {
        return c < 0x20 || c == 0x7F;
    }
}
