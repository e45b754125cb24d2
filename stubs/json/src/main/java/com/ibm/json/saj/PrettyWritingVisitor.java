/*
 * Stands in for the com.ibm.json.saj JSON API: the visitor behind JSONWriteMode.PRETTY, the same
 * JSON as COMPACT laid out by gson's JsonWriter one member or element per line, two spaces per
 * level.
 */
package com.ibm.json.saj;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

class PrettyWritingVisitor extends CompactWritingVisitor
{
    public PrettyWritingVisitor(Writer writer)
    {
        super(writer);
    }

    @Override
    void configure(JsonWriter out)
    {
        out.setIndent("  ");
    }
}
