/*
 * Stands in for the com.ibm.json.saj JSON API: a typed view of a node tree. Accessors read the
 * root as a given JSON type (throwing SajException when it is another type) and toObject turns
 * the whole tree into plain Java values.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONValue
{
    private final ValueNode mRoot;

    /** Wraps the tree without copying it; the root may be null (no value). */
    public JSONValue(ValueNode root)
    {
        mRoot = root;
    }

    public ValueNode getRootNode()
    {
        return mRoot;
    }

    public boolean isObject()
    {
        return mRoot instanceof ObjectNode;
    }

    public boolean isArray()
    {
        return mRoot instanceof ArrayNode;
    }

    public boolean isString()
    {
        return mRoot instanceof StringNode;
    }

    public boolean isNumber()
    {
        return mRoot instanceof NumberNode;
    }

    public boolean isBoolean()
    {
        return mRoot instanceof TrueNode || mRoot instanceof FalseNode;
    }

    /**
     * The object's properties in document order, each value wrapped (sharing the tree). A
     * repeated name keeps its first position and its last value.
     */
    public Map<String, JSONValue> getObjectValue() throws SajException
    {
        ObjectNode object = (ObjectNode) expect(ObjectNode.class, "an object");
        Map<String, JSONValue> result = new LinkedHashMap<String, JSONValue>();
        for (PropertyNode property : object)
        {
            result.put(property.getName().getValue(), new JSONValue(property.getValue()));
        }
        return result;
    }

    /** The array's elements in order, each wrapped (sharing the tree). */
    public List<JSONValue> getArrayValue() throws SajException
    {
        ArrayNode array = (ArrayNode) expect(ArrayNode.class, "an array");
        List<JSONValue> result = new ArrayList<JSONValue>(array.size());
        for (ValueNode element : array)
        {
            result.add(new JSONValue(element));
        }
        return result;
    }

    /** The string's characters; null for a JSON null. */
    public String getStringValue() throws SajException
    {
        if (mRoot instanceof NullNode)
        {
            return null;
        }
        return expect(StringNode.class, "a string").getValue();
    }

    public boolean getBooleanValue() throws SajException
    {
        if (mRoot instanceof TrueNode)
        {
            return true;
        }
        if (mRoot instanceof FalseNode)
        {
            return false;
        }
        throw wrongType("a boolean");
    }

    /**
     * The whole tree as plain Java values: objects become LinkedHashMap (document order), arrays
     * ArrayList, strings String, true/false Boolean, null null, and numbers Long when the literal
     * is an integer that fits, otherwise Double.
     */
    public Object toObject() throws SajException
    {
        return toObject(mRoot);
    }

    private static Object toObject(ValueNode node) throws SajException
    {
        if (node == null || node instanceof NullNode)
        {
            return null;
        }
        if (node instanceof ObjectNode)
        {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (PropertyNode property : (ObjectNode) node)
            {
                map.put(property.getName().getValue(), toObject(property.getValue()));
            }
            return map;
        }
        if (node instanceof ArrayNode)
        {
            List<Object> list = new ArrayList<Object>(((ArrayNode) node).size());
            for (ValueNode element : (ArrayNode) node)
            {
                list.add(toObject(element));
            }
            return list;
        }
        if (node instanceof TrueNode)
        {
            return Boolean.TRUE;
        }
        if (node instanceof FalseNode)
        {
            return Boolean.FALSE;
        }
        if (node instanceof NumberNode)
        {
            return toNumber(node.getValue());
        }
        return node.getValue();
    }

    private static Number toNumber(String literal) throws SajException
    {
        try
        {
            if (literal.indexOf('.') < 0 && literal.indexOf('e') < 0 && literal.indexOf('E') < 0)
            {
                try
                {
                    return Long.valueOf(literal);
                }
                catch (NumberFormatException tooLarge)
                {
                    // beyond the long range: fall through to Double
                }
            }
            return Double.valueOf(literal);
        }
        catch (NumberFormatException ex)
        {
            throw new SajException("Not a JSON number: " + literal, ex);
        }
    }

    private ValueNode expect(Class<? extends ValueNode> type, String what) throws SajException
    {
        if (!type.isInstance(mRoot))
        {
            throw wrongType(what);
        }
        return mRoot;
    }

    private SajException wrongType(String what)
    {
        return new SajException("JSON value is not " + what + ": "
                + (mRoot == null ? "no value" : mRoot.getClass().getSimpleName()));
    }

    /** Compact JSON text of the tree ("null" when there is no value). */
    @Override
    public String toString()
    {
        return mRoot == null ? "null" : mRoot.toString();
    }
}
