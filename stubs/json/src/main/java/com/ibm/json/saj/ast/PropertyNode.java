/*
 * Stands in for the com.ibm.json.saj JSON API: one name/value member of a JSON object.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public class PropertyNode
{
    private final StringNode mName;
    private ValueNode mValue;

    /**
     * The value starts unset; writers print an unset value as null.
     */
    public PropertyNode(StringNode name)
    {
        mName = name;
    }

    public StringNode getName()
    {
        return mName;
    }

    public ValueNode getValue()
    {
        return mValue;
    }

    public void setValue(ValueNode value)
    {
        mValue = value;
    }

    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
