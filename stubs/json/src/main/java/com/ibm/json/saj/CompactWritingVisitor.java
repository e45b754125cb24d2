/*
 * Stands in for the com.ibm.json.saj JSON API: the visitor behind JSONWriteMode.COMPACT, handing
 * the text out through gson's JsonWriter (standard escaping: quote, backslash and control
 * characters; other characters are written as they are).
 */
package com.ibm.json.saj;

import com.google.gson.stream.JsonWriter;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.IdentifierNode;
import com.ibm.json.saj.ast.NodeVisitor;
import com.ibm.json.saj.ast.NullNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.Writer;

class CompactWritingVisitor implements NodeVisitor
{
    private final JsonWriter mOut;

    public CompactWritingVisitor(Writer writer)
    {
        mOut = new JsonWriter(writer);
        mOut.setHtmlSafe(false);
        mOut.setSerializeNulls(true);
        configure(mOut);
    }

    /** Lets a layout variant adjust the gson writer. */
    void configure(JsonWriter out)
    {
    }

    @Override
    public void visit(ObjectNode node) throws SajException
    {
        try
        {
            mOut.beginObject();
            for (PropertyNode property : node)
            {
                property.accept(this);
            }
            mOut.endObject();
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }

    @Override
    public void visit(PropertyNode node) throws SajException
    {
        try
        {
            mOut.name(node.getName() == null || node.getName().getValue() == null ? "null" : node.getName().getValue());
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
        visitValue(node.getValue());
    }

    @Override
    public void visit(IdentifierNode node) throws SajException
    {
        writeString(node.getName());
    }

    @Override
    public void visit(ArrayNode node) throws SajException
    {
        try
        {
            mOut.beginArray();
            for (ValueNode element : node)
            {
                visitValue(element);
            }
            mOut.endArray();
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }

    @Override
    public void visit(NumberNode node) throws SajException
    {
        try
        {
            if (node.getValue() == null)
            {
                mOut.nullValue();
            }
            else
            {
                // the literal text goes out unchanged
                mOut.jsonValue(node.getValue());
            }
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }

    @Override
    public void visit(StringNode node) throws SajException
    {
        writeString(node.getValue());
    }

    @Override
    public void visit(TrueNode node) throws SajException
    {
        writeLiteral(true);
    }

    @Override
    public void visit(FalseNode node) throws SajException
    {
        writeLiteral(false);
    }

    @Override
    public void visit(NullNode node) throws SajException
    {
        try
        {
            mOut.nullValue();
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }

    /** An unset value (a property whose value was never set, a null element) is written as null. */
    private void visitValue(ValueNode value) throws SajException
    {
        if (value == null)
        {
            visit(new NullNode());
        }
        else
        {
            value.accept(this);
        }
    }

    private void writeString(String value) throws SajException
    {
        try
        {
            if (value == null)
            {
                mOut.nullValue();
            }
            else
            {
                mOut.value(value);
            }
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }

    private void writeLiteral(boolean value) throws SajException
    {
        try
        {
            mOut.value(value);
        }
        catch (IOException ex)
        {
            throw new SajException(ex);
        }
    }
}
