/*
 * Stands in for the com.ibm.json.saj JSON API: a JSON object, its properties kept in insertion
 * (document) order.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectNode extends ValueNode implements Iterable<PropertyNode>
{
    private final List<PropertyNode> mProperties = new ArrayList<PropertyNode>();

    public ObjectNode()
    {
    }

    /** Appends the property after the existing ones; names are not checked for repeats. */
    public void add(PropertyNode property)
    {
        mProperties.add(property);
    }

    /**
     * The property with this name, or null. When a name repeats, the last one wins, as when the
     * object is read into a map.
     */
    public PropertyNode getProperty(String name)
    {
        for (int i = mProperties.size() - 1; i >= 0; i--)
        {
            PropertyNode property = mProperties.get(i);
            if (property.getName() != null && name != null && name.equals(property.getName().getValue()))
            {
                return property;
            }
        }
        return null;
    }

    /** The properties in order; the list is the object's own, not a copy. */
    public List<PropertyNode> getProperties()
    {
        return mProperties;
    }

    @Override
    public Iterator<PropertyNode> iterator()
    {
        return mProperties.iterator();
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
