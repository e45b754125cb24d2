/*
 * Stands in for the com.ibm.json.saj JSON API: turns plain Java values into a node tree. Maps
 * become objects (iteration order), collections and arrays become arrays, CharSequence and
 * Character strings, Boolean true/false, numbers their decimal text, enums their name, null
 * null. Any other object is handed to gson, which serializes its fields.
 */
package com.ibm.json.saj.marshall;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.NullNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Map;

public class SerializingMarshaller
{
    private static final Gson GSON = new Gson();

    public SerializingMarshaller()
    {
    }

    /**
     * The tree for pObject. A number that is NaN or infinite, or an object gson cannot serialize,
     * throws IOException.
     */
    public ValueNode marshall(Object pObject) throws IOException
    {
        if (pObject == null)
        {
            return new NullNode();
        }
        if (pObject instanceof ValueNode)
        {
            return (ValueNode) pObject;
        }
        if (pObject instanceof JSONValue)
        {
            ValueNode root = ((JSONValue) pObject).getRootNode();
            return root == null ? new NullNode() : root;
        }
        if (pObject instanceof CharSequence || pObject instanceof Character)
        {
            return new StringNode(pObject.toString());
        }
        if (pObject instanceof Boolean)
        {
            return ((Boolean) pObject).booleanValue() ? new TrueNode() : new FalseNode();
        }
        if (pObject instanceof Number)
        {
            return number((Number) pObject);
        }
        if (pObject instanceof Enum<?>)
        {
            return new StringNode(((Enum<?>) pObject).name());
        }
        if (pObject instanceof Map<?, ?>)
        {
            ObjectNode object = new ObjectNode();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) pObject).entrySet())
            {
                PropertyNode property = new PropertyNode(new StringNode(String.valueOf(entry.getKey())));
                property.setValue(marshall(entry.getValue()));
                object.add(property);
            }
            return object;
        }
        if (pObject instanceof Iterable<?>)
        {
            ArrayNode array = new ArrayNode();
            for (Object element : (Iterable<?>) pObject)
            {
                array.add(marshall(element));
            }
            return array;
        }
        if (pObject.getClass().isArray())
        {
            ArrayNode array = new ArrayNode();
            int length = Array.getLength(pObject);
            for (int i = 0; i < length; i++)
            {
                array.add(marshall(Array.get(pObject, i)));
            }
            return array;
        }
        try
        {
            return fromGson(GSON.toJsonTree(pObject));
        }
        catch (RuntimeException ex)
        {
            throw new IOException("Cannot serialize " + pObject.getClass().getName() + " as JSON: " + ex.getMessage(), ex);
        }
    }

    private static ValueNode number(Number pNumber) throws IOException
    {
        if (pNumber instanceof Double || pNumber instanceof Float)
        {
            double d = pNumber.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d))
            {
                throw new IOException("JSON has no number " + pNumber);
            }
        }
        return new NumberNode(pNumber.toString());
    }

    private static ValueNode fromGson(JsonElement pElement) throws IOException
    {
        if (pElement == null || pElement.isJsonNull())
        {
            return new NullNode();
        }
        if (pElement.isJsonObject())
        {
            ObjectNode object = new ObjectNode();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) pElement).entrySet())
            {
                PropertyNode property = new PropertyNode(new StringNode(entry.getKey()));
                property.setValue(fromGson(entry.getValue()));
                object.add(property);
            }
            return object;
        }
        if (pElement.isJsonArray())
        {
            ArrayNode array = new ArrayNode();
            for (JsonElement element : (JsonArray) pElement)
            {
                array.add(fromGson(element));
            }
            return array;
        }
        JsonPrimitive primitive = (JsonPrimitive) pElement;
        if (primitive.isBoolean())
        {
            return primitive.getAsBoolean() ? new TrueNode() : new FalseNode();
        }
        if (primitive.isNumber())
        {
            return number(primitive.getAsNumber());
        }
        return new StringNode(primitive.getAsString());
    }
}
