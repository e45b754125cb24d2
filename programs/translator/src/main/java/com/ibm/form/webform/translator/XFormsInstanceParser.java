/*
 * Reads an xforms-instance payload as four length-prefixed strings in a fixed order (model id,
 * node reference, flags, model) and packs them into an XFormsInstanceDetails. Each string is a
 * 4-byte big-endian length followed by that many bytes, decoded as UTF-8 and trimmed. A zero
 * length gives null, so an empty field counts as absent. doParse rejects a missing node reference,
 * flags or model, but lets the model id stay null. A stream that ends early raises IOException.
 */
package com.ibm.form.webform.translator;

import com.ibm.form.webform.pws.XFormsInstanceDetails;
import com.ibm.form.webform.resources.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XFormsInstanceParser
{
	public static final String CONTENT_TYPE = "xforms-instance";
	
	private static final String CHAR_SET = "UTF-8";	
	
	public static XFormsInstanceDetails doParse(InputStream inputStream) throws IOException
	{
		final String modelId = parseNextString(inputStream);
		final String nodeRef = parseNextString(inputStream);
		if (nodeRef == null)
		{
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"));
		}
		
		int flags = -1;
		final String flgs = parseNextString(inputStream);
		if (flgs == null)
		{
			throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MISSING_FLAGS"));
		}
		try 
		{
			// For example, "12" gives 12. Text that is present but not numeric throws
			// IllegalStateException, while absent flags throw IllegalArgumentException, both with
			// the same message.
			flags = Integer.parseInt(flgs);
		}	
		catch (NumberFormatException e)
		{
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MISSING_FLAGS"));
		}
		
		final String model = parseNextString(inputStream);
		if (model == null)
		{
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MISSING_MODEL"));
		}

		return new XFormsInstanceDetails(modelId, nodeRef, flags, model);
	}
	
	private static String parseNextString(InputStream inputStream) throws IOException 
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A length whose first byte is 128 or more comes out negative, so the loop reads nothing
		// and the method returns null.
		final int stringLength = parseNextInteger(inputStream);		
		for (int i = 0; i < stringLength; i++)
		{
			final int b = inputStream.read();
			if (b == -1)
			{
				throw new IOException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MALFORMED_XFORMS_INST"));
			}
			baos.write(b);
		}	
		
		// Only zero bytes read gives null. A field of only spaces passes this check and comes back
		// as an empty string after trim.
		if (baos.size() == 0) 
		{
			return null;
		}
		
		String result = null;
		try 
		{
			result = baos.toString(CHAR_SET);
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the platform default charset.
			result = baos.toString();
		}
		return result.trim();
	}

	// Reads a 4-byte big-endian length prefix.
	private static int parseNextInteger(InputStream inputStream) throws IOException 
	{
		int n = 0;
		for (int i = 0; i < 4; i++)
		{
			final int b = inputStream.read();
			if (b == -1)
			{
				throw new IOException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MALFORMED_XFORMS_INST"));
			}
			// Shifts earlier bytes up, most significant first. For example, bytes 0, 0, 1, 2 give
			// (1 << 8) + 2 = 258.
			n = (n << 8) + b;
		}
		return n;
	}	
}
