package com.ibm.form.nitro.common.web;

import com.ibm.form.nitro.common.nl.Messages;
import com.ibm.form.nitro.service.common.IServiceConstants;
import com.ibm.form.nitro.service.exception.UseUserException;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.web.LocaleUtils;
import com.ibm.form.nitro.util.atom.AtomUtil;
import com.ibm.form.nitro.util.atom.AtomUtilities;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.icu.util.LocalePriorityList;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.abdera.model.Content;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.writer.Writer;
import org.apache.commons.io.IOUtils;

/**
 * Builds response headers and bodies on top of the request and response access that a subclass
 * supplies, along with the log. Text bodies are encoded with WebEncoding.toBytes and declared as
 * UTF-8.
 */
public abstract class BasicHttpHelper implements IHttpHelper
{

	/**
	 * Used with matches(), so the whole content type must fit. "text/html" matches. "text/html;
	 * charset=ISO-8859-1" and "application/pdf" do not.
	 */
	private static Pattern reTextMediaTypeWithoutParam = Pattern.compile("text/[^;]+");
	private static String HTTP_HEADER_NOCACHE_DEFAULT = "private,no-cache,no-store,max-age=0,s-maxage=0";
    /**
     * Parse the payload as an entry document.
     * 
     * @return entry A Abdera entry object parsed from the payload.
     */
	@Override
	public Entry parsePayload()
	{
	    String body = readPayload();
        // A body of only whitespace counts as empty and is rejected before any parsing.
        if (body.trim().equals(""))
        {
            throw new ServicesPlatformException(Messages.CLFNI1527E_HttpRequestBodyEmpty);
        }
        if (getLog().isDebugEnabled())
        	getLog().debug("Request body is "+ IServiceConstants.LINE_SEPARATOR + body + IServiceConstants.LINE_SEPARATOR);
        
       return AtomUtil.parseEntryDoc(body);
	}
	
	@Override
	public Element parsePayloadAsEntryOrFeed()
	{
	    String body = readPayload();
        if (body.trim().equals(""))
        {
            throw new ServicesPlatformException(Messages.CLFNI1527E_HttpRequestBodyEmpty);
        }
        if (getLog().isDebugEnabled())
        	getLog().debug("Request body is "+ IServiceConstants.LINE_SEPARATOR + body + IServiceConstants.LINE_SEPARATOR);
        
       return AtomUtil.parseEntryOrFeedDoc(body);
	}
	
	/**
	 * Read the whole request body as a UTF-8 string.
	 * 
	 * @return The request body.
	 */
    @Override
	public String readPayload()
    {
		try
		{
			InputStream in = getInputStream();
			// The body is always decoded as UTF-8, whatever charset the request declares. The
			// stream is not closed here.
			String payload = IOUtils.toString(in, "UTF-8");
			
			return payload;
		}
		catch (IOException ex)
		{
			throw new ServicesPlatformException(Messages.CLFNI1531E_HttpRequestBodyReadFail, ex);
		}
	}
		
    /**
     * Send binary data to the client with HTTP status code 200.
     * 
     * @param pContent The HTTP content.
     */
	@Override
	public void sendBytes(byte[] pContent)
	{
		OutputStream stream = getOutputStream();
		
		try
		{
			// Headers go out ahead of the body, so they are set before the first write.
			setHeader("Cache-Control", HTTP_HEADER_NOCACHE_DEFAULT);
			// The length is the byte count of the array, so callers must encode text before
			// calling.
			setContentLength(pContent.length);
			stream.write(pContent);
			stream.flush();
			
			if (getLog().isDebugEnabled())
				getLog().debug("============== Sending Response ==============  BINARY ( " + String.valueOf(pContent.length) + " bytes)  ===================");
		}
		catch (IOException ioe)
		{
			if (getLog().isFatalEnabled())
				getLog().fatal(Messages.BasicHttpHelper_CLFNI1529E_HttpFailToWriteData, null, ioe);
			
			throw new ServicesPlatformException(ioe);
		}
	}
	
	/**
	 * Send a file to the client in HTTP without the content type specified.
	 * 
	 * @param pFile the raw file.
	 */
	@Override
	public void sendFile(IStorageFile pFile)
	{
		String fileName = pFile.getName();
		sendFile(pFile, fileName);
	}

	/**
	 * Send a file to the client in HTTP.
	 * 
	 * @param pFile the raw file.
	 * @param pFileName the file name with extension.
	 */
	@Override
	public void sendFile(IStorageFile pFile, String pFileName)
	{
		int fileLength = (int) pFile.length();
		InputStream inputStream = null;
		try
		{
			inputStream = StorageFileFactory.getInstance().createStorageFileInputStream(pFile);
			// An empty content type leaves Content-Type unset. A stored file is always sent as an
			// attachment. The five-argument sendFile closes the stream after the copy.
			sendFile(inputStream, fileLength, pFileName, "", true);
		}
		catch (IOException ioe)
		{
			if (getLog().isFatalEnabled())
				getLog().fatal(Messages.BasicHttpHelper_CLFNI1529E_HttpFailToWriteData, null, ioe);
			
			throw new ServicesPlatformException(ioe);
		}
		
	}
	
	/**
	 * Send the content from an input stream to the client in HTTP.
	 * 
	 * @param pInputStream The input stream.
	 * @param pLength The input file length.
	 * @param pFileName the file name with extension.
	 * @param pContentType The content type of the file. If set to empty string, the content type
	 *            will not be set in the HTTP header.
	 * @param isAttachment If true, the file is sent as an attachment, otherwise inline.
	 */
	@Override
	public void sendFile(InputStream pInputStream, int pLength, String pFileName, String pContentType, boolean isAttachment)
	{
		// Taken from the caller, not counted from the stream, so it must equal the number of bytes
		// the stream yields.
		setContentLength(pLength);
		setHeader("Cache-Control", HTTP_HEADER_NOCACHE_DEFAULT);
		
		String fileNameUtf8 = null;
		String fileNameForSafari = null;
		String agent = getHeader("user-agent"); 
		// A missing User-Agent is treated as empty, which sends it down the filename* branch
		// below.
		if (agent == null)
		{
			agent = "";
		}
		try 
        { 
           // Strips backslash, slash, ?, *, whitespace, colon, double quote, pipe, < and > and
           // semicolon. For example, "my report: v2.pdf" becomes "myreportv2.pdf". The Safari form
           // below is written unquoted, so spaces and semicolons must not survive.
           String cleanFileName = pFileName.replaceAll("\\\\|/|\\?|\\*|\\s|:|\"|\\||<|>|;", "");  //remove as much as possible. 
           // Whitespace is already gone, so the '+' that form encoding uses for a space never
           // appears. For example, "résumé.pdf" becomes "r%C3%A9sum%C3%A9.pdf".
           fileNameUtf8 = URLEncoder.encode(cleanFileName, "UTF-8");
           // Each non-ASCII character becomes one underscore, so "résumé.pdf" becomes
           // "r_sum_.pdf".
           fileNameForSafari = cleanFileName.replaceAll("[^\\p{ASCII}]", "_");
        } 
        catch (UnsupportedEncodingException ex)
		{
            if (getLog().isFatalEnabled())
                getLog().fatal(Messages.BasicHttpHelper_CLFNI1528E_FailToStringEncode, null, ex);
            throw new ServicesPlatformException(ex);
		}
        
		if (isAttachment)
		{
	        // Chrome's User-Agent also contains AppleWebKit, so the second test keeps Chrome out
	        // of the Safari branch.
	        if (agent.indexOf("AppleWebKit") !=-1 && agent.indexOf("Chrome") == -1)
	        {
	            //Safari: plain ASCII file name
	            setHeader("Content-Disposition", "attachment; filename=" + fileNameForSafari);
	        } else {
	            // The extended parameter form carries the percent-encoded UTF-8 name with an empty
	            // language tag.
	            setHeader("Content-Disposition", "attachment; filename*=utf-8''" + fileNameUtf8);
	        }
		} 
		else 
		{
	        if (agent.indexOf("AppleWebKit") !=-1 && agent.indexOf("Chrome") == -1)
	        {
	            //Safari: plain ASCII file name
	            setHeader("Content-Disposition", "inline; filename=" + fileNameForSafari);
	        } else {
	        	setHeader("Content-Disposition", "inline; filename*=utf-8''" + fileNameUtf8);
	        }			
		}
 
		
		// A null or empty content type leaves the header unset.
		if (pContentType != null && pContentType.length() > 0)
		{
			//if it is text content, then need to send the character set as well as UTF-8
			//must match the text/ followed by anything but ;,  then indicates media type only with no param
			Matcher matcher = reTextMediaTypeWithoutParam.matcher(pContentType);
			// Only a bare text type gets the charset added, so "text/plain" becomes "text/plain;
			// charset=UTF-8". The bytes are copied unchanged, so text content must already be
			// UTF-8.
			if(matcher.matches())
			{
				setHeader("Content-Type", pContentType + "; charset=UTF-8");
			}
			else
			{
				setHeader("Content-Type", pContentType);
			}
		}
		
		OutputStream outputStream = getOutputStream();
		
		try
		{
			// Copies to the end of the stream. The input is closed whether or not the copy
			// succeeds, and the output stream is neither flushed nor closed here.
			IOUtils.copy(pInputStream, outputStream);
		}
		catch (IOException ioe)
		{
			if (getLog().isFatalEnabled())
				getLog().fatal(Messages.BasicHttpHelper_CLFNI1529E_HttpFailToWriteData, null, ioe);
			
			throw new ServicesPlatformException(ioe);
		}
		finally
		{
			IOUtils.closeQuietly(pInputStream);
		}
	}
	
	
	/**
	 * Send the open atom document to the client in HTTP.
	 * 
	 * @param pDoc The Abdera document object.
	 */
	@Override
	public void sendDocument(Document<?> pDoc) throws IOException
	{
		if (getLog().isDebugEnabled())
			getLog().debug("Sending response ...");
		
		setContentType("application/atom+xml; charset=UTF-8");
		setHeader("Cache-Control", HTTP_HEADER_NOCACHE_DEFAULT);	
		
	    // No Content-Length is set here. The document writes straight to the response stream.
	    pDoc.writeTo(getOutputStream());	    

	}
	
	/**
	 * Send the open atom document in JSON format to the client in HTTP.
	 * 
	 * @param pDoc The Abdera document object.
	 */
	@Override
	public void sendDocumentInJson(Document<?> pDoc) throws IOException
	{
	    sendDocumentInJson(pDoc, "", "");	    
	}
	
	@Override
	public void sendDocumentInJson(Document<?> pDoc, String pPrefix, String pPostfix) throws IOException
	{
		if (getLog().isDebugEnabled())
			getLog().debug("Sending response ...");
		
		// A new writer factory is used on each call. The prefix and postfix are written around the
		// JSON unchanged. For example, with prefix "cb(" and postfix ")" the body is cb({...}).
		Writer w = AtomUtilities.getNewWriterFactory().getWriter("json");
		StringWriter buffer = new StringWriter();	
		
		buffer.append(pPrefix);
		w.writeTo(pDoc, buffer);
		buffer.append(pPostfix);
		
		String content = buffer.toString();
		// The whole body is built in memory first, so sendBytes can set Content-Length in bytes
		// rather than characters.
		byte[] bytes = WebEncoding.toBytes(content);
		
	    // Must come before sendBytes, which writes the body.
	    setContentType("application/json; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, content);
	}
	
	/**
	 * Send the open atom document to the client in HTTP, but the content type is text/html in UTF-8 character encoding.
	 * The JSON text is HTML-escaped.
	 * 
	 * @param pDoc The Abdera document object.
	 * @param pPrefix 
	 * @param pPostfix
	 */
	@Override
	public void sendDocumentInJsonAsHtml(Document<?> pDoc, String pPrefix, String pPostfix) throws IOException
	{
		if (getLog().isDebugEnabled())
			getLog().debug("Sending response ...");
		
		Writer w = AtomUtilities.getNewWriterFactory().getWriter("json");
		StringWriter buffer = new StringWriter();	
		StringWriter jsonOut = new StringWriter();
		
		buffer.append(pPrefix);
		w.writeTo(pDoc, jsonOut);
		// Only the JSON is HTML-escaped. The prefix and postfix go in raw, so they may carry
		// markup.
		String jsonEscaped = WebEncoding.escapeHtmlBasic(jsonOut.toString());
		buffer.append(jsonEscaped);
		buffer.append(pPostfix);
		
		String content = buffer.toString();
		byte[] bytes = WebEncoding.toBytes(content);
		
	    setContentType("text/html; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, content);
	}
	
	
	/**
	 * Send an entry to client in HTTP.
	 * 
	 * @param pEntry The Abdera entry object.
	 */
	@Override
	public void sendEntry(Entry pEntry) throws IOException
	{
		// Re-sets the existing content with type XML before serialising. This replaces whatever
		// content type the entry had.
		pEntry.setContent(pEntry.getContent(), Content.Type.XML);
		
		Document<?> document = pEntry.getDocument();		
		StringWriter buffer = new StringWriter();
        document.writeTo(buffer);
        
		String content = buffer.toString();
		byte[] bytes = WebEncoding.toBytes(content);
		
	    setContentType("application/atom+xml; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, content);
	}
	
	/**
	 * Send an entry to client in HTTP with a Content-Location header.
	 * 
	 * @param pEntry An Abdera entry object.
	 * @param pLocationURI The URI for the entry.
	 */
	@Override
	public void sendEntry(Entry pEntry, String pLocationURI) throws IOException
	{
	    // Set before sendEntry, because sendEntry writes the body.
	    setHeader("Content-Location", pLocationURI);
	    sendEntry(pEntry);
	}
	
	
	/**
	 * Send an Atom entry in JSON format to the client in HTTP.
	 * 
	 * @param pEntry The Abdera entry object.
	 */
	@Override
	public void sendEntryInJson(Entry pEntry) throws IOException
	{
	    sendEntryInJson(pEntry, "", "");	    
	}
	
	/**
	 * Send an Atom entry in JSON format to the client in HTTP.
	 * 
	 * @param pEntry The Abdera entry object.
	 * @param pPrefix 
	 * @param pPostfix
	 */
	@Override
	public void sendEntryInJson(Entry pEntry, String pPrefix, String pPostfix) throws IOException
	{
		Writer w = AtomUtilities.getNewWriterFactory().getWriter("json");
		Document<?> document = pEntry.getDocument();		
		StringWriter buffer = new StringWriter();
		
		buffer.append(pPrefix);
        w.writeTo(document, buffer);
        buffer.append(pPostfix);
		String content = buffer.toString();
		byte[] bytes = WebEncoding.toBytes(content);
		
	    setContentType("application/json; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, content);
	}
	
	@Override
	public void sendEntryInJsonAsHtml(Entry pEntry, String pPrefix, String pPostfix) throws IOException
	{
		// The JSON here is HTML-escaped, as in sendDocumentInJsonAsHtml, because it is sent as
		// text/html.
		Writer w = AtomUtilities.getNewWriterFactory().getWriter("json");
		Document<?> document = pEntry.getDocument();		
		StringWriter buffer = new StringWriter();
		StringWriter jsonOut = new StringWriter();
		
		buffer.append(pPrefix);
        w.writeTo(document, jsonOut);
        buffer.append(WebEncoding.escapeHtmlBasic(jsonOut.toString()));
        buffer.append(pPostfix);
		String content = buffer.toString();
		byte[] bytes = WebEncoding.toBytes(content);
		
	    setContentType("text/html; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, content);
	}
	
	/**
	 * Send plain text to client in HTTP.
	 * 
	 * @param pText The plain text to be sent to the client.
	 */
	@Override
	public void sendText(String pText)
	{
	    sendText(pText,"text/xml; charset=UTF-8");
	}
	
	@Override
	public void sendText(String pText, String pContentType)
	{
		byte[] bytes = WebEncoding.toBytes(pText);
		
		setContentType(pContentType);
		sendBytes(bytes);
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, pText);
	}
	
	@Override
	public void sendTextInCommentedJson(String pText)
	{
		byte[] bytes = WebEncoding.toBytes(pText);
		
	    setContentType("application/json-comment-filtered; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, pText);
	}
	
	@Override
	public void sendTextInJson(String pText)
	{
		byte[] bytes = WebEncoding.toBytes(pText);
		
	    setContentType("application/json; charset=UTF-8");
	    sendBytes(bytes);	
	    
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, pText);
	}
	
	/**
	 * Convenience method:
	 * 1. wrap the plain text in entry.content. 
	 * 2. send the entry as an Atom document.
	 * 
	 * @param pUid The document UID. This is the identifier of the content.
	 * @param pText The document content in plain text.
	 * @throws Exception
	 */
	@Override
	public void sendTextInEntry(String pUid, String pText) throws Exception
	{
		if (getLog().isDebugEnabled())
			getLog().debug(Messages.NON_CLF_HttpInfoSendingResponseContent, pText);
		
        Entry entry = AtomUtilities.createEntry(pUid);
	    entry.setContent(pText);
	    
        // sendEntry re-types the plain-text content as XML before sending.
        sendEntry(entry);
	}

	

	/**
	 * Send error back to the client.
	 * It's recommended to use {@link #sendError(String, String, Throwable, int)} instead.
	 * 
	 * @param pEx The exception.
	 * @param pMethod The method name when the exception occurs.  
	 * @param pStatus The HTTP return code.
	 */
	@Override
	public void sendError(String pMethod, Throwable pEx, int pStatus)
	{
		// With no message, the client body holds only the exception's message.
		sendError(pMethod, null, pEx, pStatus);
	}	

	/**
	 * Send error to the client. The locale of the client (the "nl" parameter and the Accept-Language header)
	 * determines the locale of the returned message.
	 * If the pEx is a UseUserException, its localized error message will also be sent to the client.
	 * 
	 * @param pMsg The message to be sent to the client.
	 * @param pMethod The method name when the exception occurs.  
	 * @param pEx The exception.
	 * @param pStatus The HTTP return code.
	 */
	@Override
	public void sendError(String pMethod, String pMsg, Throwable pEx, int pStatus)
	{
		// The stack trace goes only to the log. The client gets the message followed by the
		// exception's message.
		StringBuffer details = new StringBuffer();
		StringWriter out = new StringWriter();
	    PrintWriter writer = new PrintWriter(out);

	    if (pEx != null)
			pEx.printStackTrace(writer);
	    
        writer.flush();
   	
        if (getLog().isFatalEnabled())
		    getLog().fatal(pMethod + "(): " + 
		    		( pMsg != null ? pMsg + ", " + Messages.CLFNI1533E_ErrorCausedBy.toString() : "" ) + 
		    		out.toString());

		writer.close();
		
		// pMsg is appended unescaped, because the seven-argument sendError passes XML markup
		// through it.
		if (pMsg != null)
		{
		    details.append(pMsg);
		    if (pEx != null){
		        details.append(Messages.CLFNI1533E_ErrorCausedBy.toString());
		    }
		}
		if (pEx != null)
		{
		    // The locale is worked out only when there is an exception to describe. It comes from
		    // the "nl" parameter and the Accept-Language header.
		    String forcedRequestLocale =  getParameter("nl");
            String acceptLanguageHeader = getHeader("Accept-Language");
            LocalePriorityList acceptLangList = acceptLanguageHeader != null
                ? LocalePriorityList.add(acceptLanguageHeader).build(true)
                : null;
            ULocale[] calcLocales = LocaleUtils.calculateLocale(forcedRequestLocale, acceptLangList);
		    if(pEx instanceof UseUserException)
			{
		        // Uses the second calculated locale, so calculateLocale must return at least two.
		        String errorMessage = ((UseUserException)pEx).getLocalizedMessage(calcLocales[1].toLocale());
		        details.append(escapeXml(errorMessage));
			}
		    else
		        details.append(escapeXml(pEx.getMessage()));
		}
		
		// sendStatus wraps the details in an error element, so an empty string still yields an
		// empty error element.
		sendStatus(pStatus, details.toString());
	}
	
	
	/**
	 * Send an error built from a message key and an action key, each with optional values.
	 * 
	 * @param pMethod
	 * @param pMessageKey
	 * @param pMessageValues
	 * @param pActionKey
	 * @param pActionValues
	 * @param pEx
	 * @param pStatus
	 */
	@Override
	public void sendError(String pMethod, String pMessageKey, String[] pMessageValues, String pActionKey, String[] pActionValues, Throwable pEx, int pStatus)
	{
	    // For example, key "K1" with values {"x"} gives <message key="K1">, then <value>x</value>,
	    // then </message>. Keys and values are escaped here because the caller's sendError inserts
	    // the result raw.
	    StringBuilder msg = new StringBuilder();
	    
	    if (pMessageKey != null){
            msg.append("<message key=\"").append(escapeXml(pMessageKey)).append("\">\n");
            if(pMessageValues != null){
                for (String value : pMessageValues){
                    msg.append("    <value>").append(escapeXml(value)).append("</value>\n");
                }
            }
            msg.append("</message>\n");
	    }
	    if (pActionKey != null){
            msg.append("<action key=\"").append(escapeXml(pActionKey)).append("\">\n"); 
            if(pActionValues != null){
                for (String value : pActionValues){
                    msg.append("    <value>").append(escapeXml(value)).append("</value>");               
                }
            }
            msg.append("</action>\n");
	    }
	    sendError(pMethod, msg.toString(), pEx, pStatus);
	}
	
	/**
	 * Send an error message to the client
	 * 
	 * @param pMsg The message to be sent to the client.
	 */
	@Override
	public void sendStatus(int pStatus, String pMsg)
	{
		// Never filled in, so the trace reads, for example, "status=(404)".
		String statusName = "";
		if (getLog().isTraceEnabled())
		{
			String msg = pMsg != null ? ", message="+pMsg : ""; 
		    getLog().trace("Sending response with status=" + statusName + "(" + String.valueOf(pStatus) + ")" + msg );
		}
		
        // With no message, the body is empty and the length is 0, but Content-Type is still
        // text/xml.
        int len = 0;
        String result="";
        if (pMsg != null)
        {	
            result = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> <error>" + pMsg + "</error>";
            // Counted in encoded bytes, not characters, so non-ASCII messages get the right
            // length.
            len = WebEncoding.toBytes(result).length;
        }

        setContentLength(len);
        setContentType("text/xml; charset=UTF-8");
        
        //if we're already okay, then don't set the status again.
        if (200 != pStatus)
        {
        	setStatus(pStatus);
        }

        if (pMsg != null)
        {	
			PrintWriter writer = getWriter();
			writer.write(result);
			writer.flush();
		}
	}

	
	/**
	 * A convenience method for error message when parsing REST URI
	 * 
	 * @param pUri The URI that causes error.
	 */
	@Override
	public void sendUnexpectedURIError(String pUri)
	{
		// The bound text goes in as the method name, so it reaches only the fatal log. The client
		// gets 400 with an empty error element.
		sendError(LocalizedStringFormat.bind(Messages.CLFNI1532E_ErrorUnsupportedUri, pUri), null, 400);
	}

	/**
	 * Escapes the five XML special characters. A null input returns null. For example, "a<b & 'c'"
	 * becomes "a&lt;b &amp; &apos;c&apos;".
	 */
	private static String escapeXml(String pText)
	{
		if (pText == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(pText.length());
		for (int i = 0; i < pText.length(); i++)
		{
			char c = pText.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Every send path checks the log level, so this must not return null.
	 */
	abstract public Log getLog();

}
