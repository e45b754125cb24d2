/*
 * Stands in for the com.ibm.json.saj JSON API: the base of every JSON value in the tree (object,
 * array, string, number, true, false, null).
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;

import java.io.IOException;
import java.io.StringWriter;

public abstract class ValueNode
{
    /**
     * The value as text: a string's characters, a number's literal, "true", "false" or "null".
     * Objects and arrays give their compact JSON text.
     */
    public abstract String getValue();

    public abstract void accept(NodeVisitor visitor) throws SajException;

    /**
     * Compact JSON text of this node and everything below it.
     */
    @Override
    public String toString()
    {
        StringWriter out = new StringWriter();
        try
        {
            new JSONWriter(out).writeJSON(this);
        }
        catch (IOException ex)
        {
            throw new IllegalStateException(ex);
        }
        return out.toString();
    }
}
