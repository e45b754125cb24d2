/*
 * Stands in for the com.ibm.json.saj JSON API: a JSON string value, also used as a property name.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class StringNode extends ValueNode
{
    private final String mValue;

    public StringNode(String value)
    {
        mValue = value;
    }

    /** The unescaped characters of the string. */
    @Override
    public String getValue()
    {
        return mValue;
    }

    /** The characters themselves, as callers read a string value or a property name. */
    @Override
    public String toString()
    {
        return mValue;
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
