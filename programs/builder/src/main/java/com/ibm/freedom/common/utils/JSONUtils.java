/*
 * Forwards each JSON serialization call unchanged to JSONCommonUtils: writing a ValueNode to an
 * OutputStream, pretty or not, or turning a ValueNode or JSONValue into a String. It keeps no
 * state and adds no handling of its own.
 */
package com.ibm.freedom.common.utils;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.OutputStream;

/**
 * JSON utilities that delegate to {@link JSONCommonUtils}.
 * 
 * @deprecated
 */
@Deprecated
public class JSONUtils
{
    public static void writeToStream(ValueNode pValueNode, OutputStream pOut, boolean pIsPretty)
            throws IOException
    {
        JSONCommonUtils.writeToStream(pValueNode, pOut, pIsPretty);
    }

    public static String toString(ValueNode pNode)
    {
        return JSONCommonUtils.toString(pNode);
    }
    
    public static String toString(JSONValue pValue)
    {
        return JSONCommonUtils.toString(pValue);
    }
}
