/*
 * Holds a message key with its values and an optional action key with its values, and renders them
 * as message and action XML elements through toXml; getMessageValues hands out the stored message
 * array itself.
 */
package com.ibm.freedom;

import java.util.List;

public class ApplicationFailure
{
    public static final String HTTP_ATTRIBUTE = "/request/freedom/ApplicationFailures";
    
    private final String  mMessageKey;
    private final String  mActionKey;
    private final String[] mMessageValues;
    private final String[] mActionValues;

    public ApplicationFailure(String pMessageKey, List<String> pMessageValues)
    {
        // Leaves the action key null, so toXml writes only the message element.
        this(pMessageKey, pMessageValues.toArray(new String[0]), null, null);
    }

    public ApplicationFailure(String pMessageKey, List<String> pMessageValues, String pActionKey, List<String> pActionValues)
    {
        // Both lists must be non-null here, since each is converted with toArray.
        this(pMessageKey, pMessageValues.toArray(new String[0]), pActionKey, pActionValues.toArray(new String[0]));
    }

    public ApplicationFailure(String pMessageKey, String[] pMessageValues, String pActionKey, String[] pActionValues)
    {
        mMessageKey = pMessageKey;
        // The message array is stored as given, while action values are copied element by element
        // below, so later changes to the caller's message array still show in toXml and
        // getMessageValues.
        mMessageValues = pMessageValues;
        mActionKey = pActionKey;
        if (pActionValues == null)
        {
            mActionValues = null;
        }
        else
        {
            mActionValues = new String[pActionValues.length];
            for(int i = 0; i < pActionValues.length; i++)
            {
                mActionValues[i] = pActionValues[i];
            }
        }
    }

    public String toXml()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("\n");
        buf.append("  <message key=\"").append(mMessageKey).append("\">\n");
        if (null != mMessageValues)
        {
            for (String value: mMessageValues)
            {
                buf.append("    <value><![CDATA[").append(value).append("]]></value>\n");
            }
        }
        buf.append("  </message>\n");

        // An action element is written only for a non-null, non-empty key; for key "k" with values
        // ["a"] it adds an action line with key "k", a value line holding a and a closing line,
        // and these values are not wrapped in CDATA.
        if (null != mActionKey && 0 != mActionKey.length())
        {
            buf.append("  <action key=\"").append(mActionKey).append("\">\n");
            if (null != mActionValues)
            {
                for (String value: mActionValues)
                {
                    buf.append("    <value>").append(value).append("</value>\n");
                }
            }
            buf.append("  </action>\n");
        }
        return buf.toString();
    }

    public String[] getMessageValues()
    {
        return mMessageValues;
    }
}
