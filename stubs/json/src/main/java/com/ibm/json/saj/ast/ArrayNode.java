/*
 * Stands in for the com.ibm.json.saj JSON API: a JSON array, its elements in order.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayNode extends ValueNode implements Iterable<ValueNode>
{
    private final List<ValueNode> mElements = new ArrayList<ValueNode>();

    public ArrayNode()
    {
    }

    public void add(ValueNode element)
    {
        mElements.add(element);
    }

    /** Throws IndexOutOfBoundsException outside 0..size()-1. */
    public ValueNode get(int index)
    {
        return mElements.get(index);
    }

    public int size()
    {
        return mElements.size();
    }

    @Override
    public Iterator<ValueNode> iterator()
    {
        return mElements.iterator();
    }

    @Override
    public String getValue()
    {
        return toString();
    }

    @Override
    public void accept(NodeVisitor visitor) throws SajException
    {
        visitor.visit(this);
    }
}
