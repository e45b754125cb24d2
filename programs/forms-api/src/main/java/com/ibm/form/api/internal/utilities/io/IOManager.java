package com.ibm.form.api.internal.utilities.io;

import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides methods for converting to and from data streams.
 * 
 * The converter table is set up when the class is first referenced.
 */
public class IOManager
{
	/*
	 * Supported encodings
	 */
	public static final String BASE64_GZIP_ENCODING                = "base64-gzip";
	public static final String BASE64_ENCODING                     = "base64";
	
	/* NOTE: this is a special encoding. The "translation" in this case is no translation at all.
	*/

	public static final String DEFAULT_ENCODING = "";

	/**
	 * Resolved once when the class loads; the encoding name is bound into it only when no output
	 * stream can be made.
	 */
	private static final String UNABLE_TO_CREATE_OUTPUT_FOR = Messages.IOManager_UnableToCreateStream.toStringAsRequest();
	
	static private ArrayList<IEncodingConverter> converters = null;

	/*
	 * Mime constants
	 */
	public static final String MIME_TYPE_PRIMARY_APPLICATION = "application";
	public static final String MIME_TYPE_SUB_VND_XFDL        = "vnd.xfdl";
	public static final String MIME_TYPE_ATTR_CONTENT_ENCODING = "content-encoding";

	/*
	 * Set up the converter table before first use
	 */
	static
	{
		if (converters == null)
		{
			// Order matters: lookups take the first matching converter, and added converters are
			// appended, so the built-ins win over any later converter with the same encodings.
			converters = new ArrayList<IEncodingConverter>();
			converters.add(Base64GzipConverter.getInstance());
			converters.add(Base64Converter.getInstance());
			converters.add(BasicConverter.getInstance());
		}
	}

	public static void addConverter(IEncodingConverter converter)
	{
		// Duplicates are detected with equals, so registering the same converter twice has no
		// effect.
		if (!converters.contains(converter))
		{
			converters.add(converter);
		}
	}

	/**
	 * Return a stream (wrap the provide stream with an encoder) for the given encoding.
	 * The list of all valid encodings comes from the registered converters.
	 *
	 * @param desiredEncoding encoding to use
	 * @param basicStream existing stream
	 * @param writeEncoding whether to write the mime header line naming the encoding
	 */
	static public OutputStream getOutputStream(String desiredEncoding, OutputStream basicStream, boolean writeEncoding) throws IOException
	{
		OutputStream anOutputStream = null;
		
		if (desiredEncoding == null) desiredEncoding = DEFAULT_ENCODING;
		
		// Writes a line such as application/vnd.xfdl; content-encoding="base64-gzip" followed by a
		// newline. It goes out before the converter lookup, so an unsupported encoding still
		// leaves this header in the stream.
		if (writeEncoding && ! desiredEncoding.equals(DEFAULT_ENCODING)) {
			StringBuffer buff = new StringBuffer();
			buff.append(MIME_TYPE_PRIMARY_APPLICATION);
			buff.append("/");
			buff.append(MIME_TYPE_SUB_VND_XFDL);
			buff.append("; ");
			buff.append(MIME_TYPE_ATTR_CONTENT_ENCODING);
			buff.append("=\"");
			buff.append(desiredEncoding);
			buff.append("\"");
			buff.append("\n");
			basicStream.write(buff.toString().getBytes());
		}
		
		Iterator<IEncodingConverter> i = converters.iterator();
		while (i.hasNext())
		{
			IEncodingConverter aConverter = i.next();
			
			if ((aConverter.toEncoding().equals(DEFAULT_ENCODING)) && (aConverter.fromEncoding().equals(desiredEncoding)))
			{
				anOutputStream = aConverter.toStream(basicStream);
				return anOutputStream;
			}
		}

		throw new IOException(LocalizedStringFormat.bind(
				UNABLE_TO_CREATE_OUTPUT_FOR,
				desiredEncoding));
	}

	/**
	 * Return a default stream (wrapped provide stream).
	 * The list of all valid encodings comes from the registered converters.
	 */
	static public InputStream getInputStream(String desiredEncoding, InputStream basicStream, String overrideInputEncoding, StringBuffer readEncoding, StringBuffer failureReason) throws IOException
	{
		MimeType theType = null;

		String theTotalString = null;
		String theContentEncoding;
		
		// clear any existing values so they can be overwritten with the real ones

		if (readEncoding != null) readEncoding.setLength(0);
		// Both buffers are emptied so that afterwards they hold only this call's results.
		if (failureReason != null) failureReason.setLength(0);
		
		BufferedInputStream theBuffStream = new BufferedInputStream(basicStream);
		// Every reset below returns to this point; reading more than 1000 bytes before a reset may
		// invalidate the mark and make reset throw.
		theBuffStream.mark(1000);
		if (null != overrideInputEncoding)
		{
			theContentEncoding = overrideInputEncoding;
		}
		else
		{
			byte[] theBuffer = new byte[128];
			int theResult = theBuffStream.read(theBuffer);
			int theSkippedLength = 0;
			
			// Check for and skip the '0xEF' magic byte found in some UTF-8 encodings
			if ((theBuffer[0] & 0xEF) == 0xEF){
				theSkippedLength = 3;
				byte tmp[] = new byte[128];
				
				for(int i = 0; i < theBuffer.length-3; i++)
					tmp[i] = theBuffer[i+3];
				
				theBuffer = new byte[128];
				
				for(int i = 0; i < tmp.length; i++)
					theBuffer[i] = tmp[i];
			}
	
			String theLine = new String(theBuffer, "UTF-8");
	
			// if it looks like a mime string, read the rest of the mime line
			if (theLine.startsWith(MIME_TYPE_PRIMARY_APPLICATION))
			{
				StringBuffer theFirstLine = new StringBuffer(theLine);
		
				// find the end of this stream
				while (theLine.indexOf('\n') == -1)
				{
					theResult = theBuffStream.read(theBuffer);
					if (theResult > 0)
					{
						theLine = new String(theBuffer);
						theFirstLine.append(theLine);
					}
					// A short read ends the scan, so a header with no newline in the available
					// data is taken whole.
					if (theResult != theBuffer.length)
					{
						break;
					}
				}
				theTotalString = theFirstLine.toString();
				int lineReturn = theTotalString.indexOf('\n');
				if (lineReturn != -1) theTotalString = theTotalString.substring(0,lineReturn);
		
				theType = new MimeType(theTotalString);
				
			}
	
			theBuffStream.reset();
	
			// If its in the correct type, read in that many bytes, and set as the content encoding
			if (theType != null && theType.getPrimaryType().equals(MIME_TYPE_PRIMARY_APPLICATION) &&
						theType.getSubType().equals(MIME_TYPE_SUB_VND_XFDL))
			{
				// The extra byte consumes the newline cut off from theTotalString, leaving the
				// stream at the first content byte.
				byte[] dummyBytes = new byte[theSkippedLength+theTotalString.length()+1];
				theResult = theBuffStream.read(dummyBytes);				
				// This is null when the header has no content-encoding attribute, and null matches
				// no converter below.
				theContentEncoding = theType.getAttribute(MIME_TYPE_ATTR_CONTENT_ENCODING);
			}
			else
			{	
				theContentEncoding = DEFAULT_ENCODING;
			}
		}
		
		if (readEncoding != null) readEncoding.append(theContentEncoding);
		
		InputStream theStream = null;

		Iterator<IEncodingConverter> i = converters.iterator();
		while (i.hasNext())
		{
			IEncodingConverter aConverter = i.next();
			if ((aConverter.toEncoding().equals(desiredEncoding)) && (aConverter.fromEncoding().equals(theContentEncoding)))
			{
				theStream = aConverter.fromStream(theBuffStream, failureReason);
				if (theStream != null) {
					return theStream;
				} else {
					// The converter could not decode, so the caller gets the raw bytes from the
					// very start, header included.
					theBuffStream.reset();
					return theBuffStream;
				}
			}
		}
		
		// With no matching converter, the input is returned undecoded from its start.
		if (failureReason != null) failureReason.append(LocalizedStringFormat.bind(Messages.IOManager_UnsupportedEncoding.toStringAsRequest(), theContentEncoding));

		theBuffStream.reset();
		return theBuffStream;
	}
}
