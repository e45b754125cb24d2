/*
 * Turns a Java string into a double-quoted script string literal by escaping quotes, backslashes,
 * tabs, newlines and carriage returns. The instance method casts its object to String and passes
 * the content type given at construction to the static method, which callers can also use
 * directly.
 */
package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;

public class JSONStringMarshaller implements JSONMarshaller
{
	private final String contentType;
	
	public JSONStringMarshaller()
	{
		// With no content type, '<' is never split.
		contentType = null;
	}
	
	public JSONStringMarshaller(String contentType)
	{
		this.contentType = contentType;
	}
	
	public void marshall(MarshallingDirector director, Object object, OutputStream os) throws IOException
	{
		// A non-String object fails here with ClassCastException.
		os.write(marshall((String)object, contentType).getBytes("UTF-8"));
	}

	public static String marshall(String s, String contentType)
	{
		if (s == null)
		{
			// Null becomes the unquoted literal null, not an empty string.
			return "null";
		}
		else
		{
			StringBuffer buffer = new StringBuffer("\"");

			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);

				switch (c)
				{
					case '<' :
						buffer.append(c);
						// in HTML, split the string after '<' so a "</script>" inside it can't end the script block
						if("text/html".equals(contentType))
						{
							// For example, with text/html, a</b becomes "a<"+"/b".
							buffer.append("\"+\"");
						}
						break;
						
					case '"' :
						buffer.append('\\').append('"');
						break;

					case '\\' :
						buffer.append('\\').append('\\');
						break;

					case '\t' :
						buffer.append('\\').append('t');
						break;

					case '\n' :
						buffer.append('\\').append('n');
						break;

					case '\r' :
						buffer.append('\\').append('r');
						break;

					default :
						// Any other character, including other control characters, is copied
						// unchanged.
						buffer.append(c);
						break;
				}
			}

			buffer.append("\"");

			return buffer.toString();
		}
	}
}
