/*
 * Stands in for the com.ibm.json.saj JSON API: a bare (unquoted) identifier, usable where a
 * property name is expected. Visitors write it without quotes.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class IdentifierNode extends StringNode
{
    public IdentifierNode(String name)
    {
        super(name);
    }

    public String getName()
    {
        return getValue();
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
