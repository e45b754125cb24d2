/*
 * Stands in for the com.ibm.json.saj JSON API: a JSON number, kept as its literal text so that
 * reading and writing it back gives the same form ("42", "4.2", "1.5E10").
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class NumberNode extends ValueNode
{
    private final String mValue;

    public NumberNode(String value)
    {
        mValue = value;
    }

    @Override
    public String getValue()
    {
        return mValue;
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
