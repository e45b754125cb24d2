/*
 * Stands in for the com.ibm.json.saj JSON API: builds a node tree from a sequence of calls.
 * Inside an object each member is beginProperty(name), then its value, then endProperty() for a
 * scalar value; an object or array value closes its property itself at endObject()/endArray().
 * Calls out of that order throw SajException.
 */
package com.ibm.json.saj;

import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.NullNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;
import com.ibm.json.saj.ast.ValueNode;

import java.util.ArrayDeque;
import java.util.Deque;

public class JSONValueBuilder
{
    /** Open objects, arrays and properties, innermost first. */
    private final Deque<Object> mOpen = new ArrayDeque<Object>();
    private ValueNode mRoot;

    public JSONValueBuilder()
    {
    }

    public JSONValueBuilder beginObject() throws SajException
    {
        ObjectNode object = new ObjectNode();
        attach(object);
        mOpen.push(object);
        return this;
    }

    public JSONValueBuilder endObject() throws SajException
    {
        close(ObjectNode.class, "endObject");
        return this;
    }

    public JSONValueBuilder beginArray() throws SajException
    {
        ArrayNode array = new ArrayNode();
        attach(array);
        mOpen.push(array);
        return this;
    }

    public JSONValueBuilder endArray() throws SajException
    {
        close(ArrayNode.class, "endArray");
        return this;
    }

    /** Starts a member of the innermost open object. */
    public JSONValueBuilder beginProperty(String name) throws SajException
    {
        if (!(mOpen.peek() instanceof ObjectNode))
        {
            throw new SajException("beginProperty(" + name + ") outside an object");
        }
        PropertyNode property = new PropertyNode(new StringNode(name));
        ((ObjectNode) mOpen.peek()).add(property);
        mOpen.push(property);
        return this;
    }

    /** Ends the member holding a scalar value; a member left without a value holds null. */
    public JSONValueBuilder endProperty() throws SajException
    {
        if (!(mOpen.peek() instanceof PropertyNode))
        {
            throw new SajException("endProperty without an open property");
        }
        PropertyNode property = (PropertyNode) mOpen.pop();
        if (property.getValue() == null)
        {
            property.setValue(new NullNode());
        }
        return this;
    }

    /** A string value; null gives a JSON null. */
    public JSONValueBuilder value(String value) throws SajException
    {
        attach(value == null ? new NullNode() : new StringNode(value));
        return this;
    }

    public JSONValueBuilder value(boolean value) throws SajException
    {
        attach(value ? new TrueNode() : new FalseNode());
        return this;
    }

    public JSONValueBuilder value(long value) throws SajException
    {
        attach(new NumberNode(Long.toString(value)));
        return this;
    }

    /** A number value in Java's Double.toString form; NaN and infinities are not JSON. */
    public JSONValueBuilder value(double value) throws SajException
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            throw new SajException("JSON has no number " + value);
        }
        attach(new NumberNode(Double.toString(value)));
        return this;
    }

    /** The value built so far; its root is null when nothing was added. */
    public JSONValue getValue()
    {
        return new JSONValue(mRoot);
    }

    private void attach(ValueNode node) throws SajException
    {
        Object top = mOpen.peek();
        if (top == null)
        {
            if (mRoot != null)
            {
                throw new SajException("The JSON value is already complete");
            }
            mRoot = node;
        }
        else if (top instanceof ArrayNode)
        {
            ((ArrayNode) top).add(node);
        }
        else if (top instanceof PropertyNode && ((PropertyNode) top).getValue() == null)
        {
            ((PropertyNode) top).setValue(node);
        }
        else
        {
            throw new SajException(top instanceof ObjectNode ? "A value inside an object needs beginProperty"
                    : "The property already has a value");
        }
    }

    private void close(Class<?> type, String call) throws SajException
    {
        if (!type.isInstance(mOpen.peek()))
        {
            throw new SajException(call + " does not match the innermost open value");
        }
        mOpen.pop();
        // an object or array that is a property's value also ends that property
        if (mOpen.peek() instanceof PropertyNode)
        {
            mOpen.pop();
        }
    }
}
