/*
 * Stands in for the com.ibm.json.saj JSON API: the JSON literal false.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class FalseNode extends ValueNode
{
    public FalseNode()
    {
    }

    /** Always "false". */
    @Override
    public String getValue()
    {
        return "false";
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
