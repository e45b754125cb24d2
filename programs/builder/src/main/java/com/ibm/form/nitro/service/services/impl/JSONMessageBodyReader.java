/*
 * Reads a request body into a JSONValue from either a plain JSON body or a multipart form upload.
 * For multipart input, parts are scanned in order and the first one whose file name ends with
 * "json" is decoded as UTF-8 and parsed; other parts are skipped. Multipart input yields null for
 * a malformed stream, invalid JSON in the chosen part, or no matching part. A plain body with
 * invalid JSON raises ServicesPlatformException instead.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.util.http.MultipartUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyReader;
import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.IOUtils;

@Consumes({ "application/json", "multipart/form-data" })
public class JSONMessageBodyReader extends AbstractMessageBodyReader<JSONValue>
{
    public JSONMessageBodyReader() {
        super(JSONValue.class);
    }
	
	@Override
	public JSONValue readFrom(Class<JSONValue> pType, Type pGenericType, Annotation[] pAnnotations, 
		MediaType pMediaType, MultivaluedMap<String, String> pHttpHeaders, InputStream pStream) 
		throws IOException, WebApplicationException 
    {	 
		//check if we have multipart mime
		if(pMediaType.isCompatible(MediaType.MULTIPART_FORM_DATA_TYPE))
		{
			
			MultipartStream multipartStream = MultipartUtils.getMultipartStream(pMediaType, pStream);
			
			//skip preamble
			boolean nextPart = multipartStream.skipPreamble();
            // nextPart is false when the stream has no parts and becomes false after the last
            // boundary, which ends the loop.
            while(nextPart) 
            {
            	//check the part headers
				String headers = multipartStream.readHeaders();
				// Only the part's file name decides: a part named "data.json" is parsed, while a
				// plain form field or "data.txt" is skipped.
				if(!isHeadersJson(headers))
				{
					try
					{
						//discard and move onto next part
						multipartStream.discardBodyData();
						//check for next boundary
						nextPart = multipartStream.readBoundary();
					}
					catch (MultipartStream.MalformedStreamException ex)
					{
						//malformed stream
						return null;
					}
				}
				else
				{
					ByteArrayOutputStream baos = null;
					try
					{
						baos = new ByteArrayOutputStream();
						//copy the part body
						multipartStream.readBodyData(baos);

						// The whole part is buffered in memory and decoded as UTF-8 before
						// parsing. The first matching part is returned even if later parts also
						// match.
						Reader delegate = new StringReader(baos.toString("UTF-8"));
			    		JSONReader reader = null;
			    		try
			    		{
			    			reader = new JSONReader(delegate);
				            JSONValue payload = new JSONValue(reader.readJSON());
				            return payload;
			    		}
			    		catch (SajException ex)
			    		{
			    			//just return null if not well formed json
			    			return null;
			    		}
			    		finally
			    		{
			    		    IOUtils.closeQuietly(reader);
			    		}
					}
					finally
					{
						IOUtils.closeQuietly(baos);
					}
				}
            }
            //return null if no part with a json file name found
            return null;
		}
		else
		{
			//assume regular json media type
			try 
	    	{  
				// UTF-8 is used whatever charset parameter the media type carries.
				JSONReader reader = new JSONReader(new InputStreamReader(pStream, "UTF-8"));
	            ValueNode node = reader.readJSON();
				reader.close();
	    		JSONValue payload = new JSONValue(node);
	            return payload;
	    	} 
	    	catch (SajException ex) 
	    	{ 
	    		throw new ServicesPlatformException(ex);
	    	}
		}
    }
	
	private boolean isHeadersJson(String pHeaders)
	{
		final Map<String,String> partHeaders = MultipartUtils.parseHeaders(pHeaders);
		
		String filename = MultipartUtils.parseFileName(partHeaders);
		
		// endsWith is case-sensitive and does not check for a dot, so "x.json" and "xjson" match
		// but "x.JSON" does not. A part without a file name returns false.
		if(filename != null && filename.endsWith("json"))
		{
			return true;
		}
		
		return false;
	}
}
