/*
 * Stands in for the com.ibm.json.saj JSON API: a cursor over the characters of a string, used by
 * writers that escape text one character at a time.
 */
package com.ibm.json.saj.util;

public class CharacterSequence
{
    private final String mText;
    private int mPosition;

    /** A null text is an empty sequence. */
    public CharacterSequence(String text)
    {
        mText = text == null ? "" : text;
        mPosition = 0;
    }

    /** True while the cursor is on a character. */
    public boolean canShift()
    {
        return mPosition < mText.length();
    }

    /** The character under the cursor. */
    public char current()
    {
        return mText.charAt(mPosition);
    }

    /** Moves the cursor to the next character. */
    public void shift()
    {
        mPosition++;
    }
}
