/*
 * Stands in for the com.ibm.json.saj JSON API: the JSON literal null.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class NullNode extends ValueNode
{
    public NullNode()
    {
    }

    /** Always "null". */
    @Override
    public String getValue()
    {
        return "null";
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
