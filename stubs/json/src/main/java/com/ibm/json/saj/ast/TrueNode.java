/*
 * Stands in for the com.ibm.json.saj JSON API: the JSON literal true.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class TrueNode extends ValueNode
{
    public TrueNode()
    {
    }

    /** Always "true". */
    @Override
    public String getValue()
    {
        return "true";
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
