/*
 * Stands in for the com.ibm.json.saj JSON API: writes a node tree as JSON text to a character
 * stream, in the layout a JSONWriteMode names.
 */
package com.ibm.json.saj;

import com.ibm.json.saj.ast.NodeVisitor;
import com.ibm.json.saj.ast.ValueNode;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

public class JSONWriter implements Closeable, Flushable
{
    private final Writer mWriter;

    public JSONWriter(Writer writer)
    {
        mWriter = writer;
    }

    /** Writes the tree in COMPACT mode. */
    public void writeJSON(ValueNode node) throws IOException
    {
        writeJSON(node, JSONWriteMode.COMPACT);
    }

    /**
     * Writes the tree through a new visitor of the mode's class. A null node is written as null.
     * A failure of the stream or of the visitor is thrown as IOException.
     */
    public void writeJSON(ValueNode node, JSONWriteMode mode) throws IOException
    {
        NodeVisitor visitor = newVisitor(mode == null ? JSONWriteMode.COMPACT : mode);
        try
        {
            (node == null ? new com.ibm.json.saj.ast.NullNode() : node).accept(visitor);
        }
        catch (SajException ex)
        {
            throw asIOException(ex);
        }
        catch (RuntimeException ex)
        {
            // visitors may wrap a failing stream in an unchecked exception
            IOException io = asIOException(ex);
            if (io.getCause() == ex)
            {
                throw ex;
            }
            throw io;
        }
    }

    @Override
    public void flush() throws IOException
    {
        mWriter.flush();
    }

    /** Flushes and closes the underlying stream. */
    @Override
    public void close() throws IOException
    {
        mWriter.close();
    }

    private NodeVisitor newVisitor(JSONWriteMode mode) throws IOException
    {
        try
        {
            return mode.getVisitorClass().getConstructor(Writer.class).newInstance(mWriter);
        }
        catch (InvocationTargetException ex)
        {
            throw asIOException(ex.getCause());
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IOException("Cannot create the JSON writing visitor " + mode.getVisitorClass().getName(), ex);
        }
    }

    private static IOException asIOException(Throwable ex)
    {
        for (Throwable t = ex; t != null; t = t.getCause())
        {
            if (t instanceof IOException)
            {
                return (IOException) t;
            }
        }
        return new IOException(ex.getMessage(), ex);
    }
}
