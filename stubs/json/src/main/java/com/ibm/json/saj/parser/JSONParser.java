/*
 * Stands in for the com.ibm.json.saj JSON API: reads one JSON text into a node tree. The tokens
 * come from gson's streaming reader (strict JSON); object properties keep document order and
 * numbers keep their literal text. Input without any value (empty or whitespace) reads as null.
 */
package com.ibm.json.saj.parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ibm.json.saj.SajException;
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
import java.io.PushbackReader;
import java.io.Reader;

public class JSONParser
{
    private final Reader mReader;

    public JSONParser(Reader reader)
    {
        mReader = reader;
    }

    /**
     * Parses the whole input, which must hold one JSON value (object, array or scalar). Input that
     * is empty or only whitespace holds no value and gives null. Malformed text and trailing
     * content throw SajException.
     */
    public ValueNode parse() throws SajException
    {
        PushbackReader source = new PushbackReader(mReader, 1);
        JsonReader in = new JsonReader(source);
        in.setLenient(false);
        try
        {
            if (!skipToContent(source))
            {
                return null;
            }
            ValueNode root = read(in);
            if (in.peek() != JsonToken.END_DOCUMENT)
            {
                throw new SajException("Unexpected content after the JSON value at " + in.getPath());
            }
            return root;
        }
        catch (IOException | IllegalStateException | NumberFormatException ex)
        {
            String message = String.valueOf(ex.getMessage()).replace(LENIENT_HINT, "Malformed JSON");
            throw new SajException("Invalid JSON: " + message, ex);
        }
    }

    /** gson's advice in its error messages, which does not apply to callers of this parser. */
    private static final String LENIENT_HINT = "Use JsonReader.setLenient(true) to accept malformed JSON";

    /** Skips a byte order mark and JSON whitespace; false when the input ends first. */
    private static boolean skipToContent(PushbackReader source) throws IOException
    {
        int c;
        do
        {
            c = source.read();
        }
        while (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\uFEFF');
        if (c < 0)
        {
            return false;
        }
        source.unread(c);
        return true;
    }

    private static ValueNode read(JsonReader in) throws IOException
    {
        switch (in.peek())
        {
            case BEGIN_OBJECT:
            {
                ObjectNode object = new ObjectNode();
                in.beginObject();
                while (in.hasNext())
                {
                    PropertyNode property = new PropertyNode(new StringNode(in.nextName()));
                    property.setValue(read(in));
                    object.add(property);
                }
                in.endObject();
                return object;
            }
            case BEGIN_ARRAY:
            {
                ArrayNode array = new ArrayNode();
                in.beginArray();
                while (in.hasNext())
                {
                    array.add(read(in));
                }
                in.endArray();
                return array;
            }
            case STRING:
                return new StringNode(in.nextString());
            case NUMBER:
                // nextString gives the number's literal text, not a converted double
                return new NumberNode(in.nextString());
            case BOOLEAN:
                return in.nextBoolean() ? new TrueNode() : new FalseNode();
            case NULL:
                in.nextNull();
                return new NullNode();
            default:
                throw new IllegalStateException("Expected a JSON value but found " + in.peek() + " at " + in.getPath());
        }
    }
}
