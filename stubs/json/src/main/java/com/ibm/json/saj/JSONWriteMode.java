/*
 * Stands in for the com.ibm.json.saj JSON API: how JSONWriter lays out a tree, named by the
 * NodeVisitor class that does the writing. The class needs a public constructor taking the
 * java.io.Writer to write to.
 */
package com.ibm.json.saj;

import com.ibm.json.saj.ast.NodeVisitor;

public class JSONWriteMode
{
    /** One line, no whitespace between tokens. */
    public static final JSONWriteMode COMPACT = new JSONWriteMode(CompactWritingVisitor.class);

    /** One member or element per line, indented two spaces per level. */
    public static final JSONWriteMode PRETTY = new JSONWriteMode(PrettyWritingVisitor.class);

    private final Class<? extends NodeVisitor> mVisitorClass;

    public JSONWriteMode(Class<? extends NodeVisitor> visitorClass)
    {
        mVisitorClass = visitorClass;
    }

    Class<? extends NodeVisitor> getVisitorClass()
    {
        return mVisitorClass;
    }
}
