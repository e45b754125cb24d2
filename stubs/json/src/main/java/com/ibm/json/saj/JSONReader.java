/*
 * Stands in for the com.ibm.json.saj JSON API: reads a JSON text from a character stream into a
 * node tree (see JSONParser).
 */
package com.ibm.json.saj;

import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class JSONReader implements Closeable
{
    private final Reader mReader;

    public JSONReader(Reader reader)
    {
        mReader = reader;
    }

    /** The root node of the one JSON value the stream holds; null when it holds none (empty or whitespace). */
    public ValueNode readJSON() throws SajException
    {
        return new JSONParser(mReader).parse();
    }

    /** Closes the underlying stream. */
    @Override
    public void close() throws IOException
    {
        mReader.close();
    }
}
