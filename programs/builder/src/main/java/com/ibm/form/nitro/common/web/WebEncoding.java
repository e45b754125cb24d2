package com.ibm.form.nitro.common.web;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformBadArgException;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

public class WebEncoding
{

	public static String noop(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		// Returns toString unchanged; only null is handled.
		java.lang.String pString = pObject.toString();
		// No escaping at all
		return pString;
	}

	public static String escapeHtmlBasic(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		// The ampersand must be replaced first, or the entities added by the later replacements
		// would be escaped again into &amp;lt; and the like. Single quotes are left as they are.
		java.lang.String tmpStr = pString.replaceAll("&", "&amp;");
		tmpStr = tmpStr.replaceAll("<", "&lt;");
		tmpStr = tmpStr.replaceAll(">", "&gt;");
		tmpStr = tmpStr.replaceAll("\"", "&quot;");

		return tmpStr;
	}
	
	public static String escapeXML(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = pString.replaceAll("&", "&amp;");
		tmpStr = tmpStr.replaceAll("<", "&lt;");
		tmpStr = tmpStr.replaceAll(">", "&gt;");
		tmpStr = tmpStr.replaceAll("\"", "&quot;");
		// XML uses the &apos; entity, where the HTML attribute methods use &#39;.
		tmpStr = tmpStr.replaceAll("'", "&apos;");

		return tmpStr;
	}
	

	public static String escapeRetainVariables(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		// String.replace treats the dollar sign literally; in replaceAll it would be a regex
		// anchor.
		java.lang.String tmpStr = pString.replace("$", "&#36;");

		return tmpStr;
	}

	// Not really a security function but used to escape all html content and have
	// capture variables.
	public static String escapeHtmlBasicRetainVariables(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = escapeHtmlBasic(pString);

		if (tmpStr == null)
		{
			return null;
		}

		// This must follow the HTML escaping, or the ampersand in &#36; would itself become &amp;.
		tmpStr = tmpStr.replace("$", "&#36;");

		return tmpStr;
	}

	public static String escapeHtmlAttribute(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = escapeHtmlBasic(pString);

		if (tmpStr == null)
		{
			return null;
		}

		// This adds single-quote escaping on top of escapeHtmlBasic, covering both quote
		// characters for attribute values.
		tmpStr = tmpStr.replace("'", "&#39;");

		return tmpStr;
	}

	public static String escapeHtmlAttributeRetainVariables(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = escapeHtmlBasicRetainVariables(pString);

		if (tmpStr == null)
		{
			return null;
		}

		tmpStr = tmpStr.replace("'", "&#39;");

		return tmpStr;
	}

	public static String escapeJavaScriptString(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		return StringEscapeUtils.escapeJavaScript(pString);
	}

	public static String escapeJSONString(String pString)
	{
		if (null == pString)
		{
			return null;
		}
		return StringEscapeUtils.escapeJava(pString);
	}

	// Only to be used within <script></script> tags of a page
	public static String escapeJavaScriptStringInHtml(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		// Ampersands are replaced before < so the new &lt; entities are not escaped a second time.
		java.lang.String tmpStr = StringEscapeUtils.escapeJavaScript(pString);
		// All chars between script tags, except < and & are already escaped by
		// escapeJavaScript call
		tmpStr = tmpStr.replaceAll("&", "&amp;");
		tmpStr = tmpStr.replaceAll("<", "&lt;");

		return tmpStr;
	}
	
	// Cannot utilize within <script></script> tags of a page
	public static String escapeEmbeddedJavaScriptString(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}
		
		java.lang.String pString = pObject.toString();
		
		java.lang.String tmpStr = escapeJavaScriptString(pString);
		if (tmpStr == null)
		{
			return null;		}
		tmpStr = tmpStr.replace("'", "&#39;");
		// Ensure new lines are encoded for Java String embedded substitution
		tmpStr = tmpStr.replace("\n", "\\\n");
		
		return tmpStr;
	}
	
	//Note lineFeeds are replaced with <br> ... cannot be invoked twice for a string.
	public static String escapeHtmlBasicLineFeed(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = escapeHtmlBasic(pString);

		if (tmpStr == null)
		{
			return null;
		}

		tmpStr = tmpStr.replace("\n", "<br>");

		return tmpStr;
	}
	
	//Note lineFeeds are replaced with <br> ... cannot be invoked twice for a string.
	public static String escapeHtmlBasicLineFeedUpdated(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}
		
		java.lang.String pString;
		if(pObject instanceof Date){
			// Dates are formatted in the short date and time style of the JVM default locale, not
			// the request locale. Other objects use toString.
			pString = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(pObject);
		}else{
			pString = pObject.toString();
		}

		return escapeHtmlBasicLineFeed(pString);
	}
	
	//Note lineFeeds are replaced with <br> ... cannot be invoked twice for a string.
	public static String escapeHtmlBasicLineFeedAndRetainVariables(Object pObject)
	{
		if (null == pObject)
		{
			return null;
		}

		java.lang.String pString = pObject.toString();

		java.lang.String tmpStr = escapeHtmlBasic(pString);

		if (tmpStr == null)
		{
			return null;
		}

		// Both replacements follow the HTML escaping so the added &#36; and <br> are not escaped
		// again.
		tmpStr = tmpStr.replace("$", "&#36;");
		tmpStr = tmpStr.replace("\n", "<br>");

		return tmpStr;
	}

	public static byte[] toBytes(String pString)
	{
		if (pString == null)
		{
			throw new ServicesPlatformBadArgException();
		}

		// Every Java platform must support UTF-8, so the catch is not expected to run. A null
		// string throws here rather than returning null as the escaping methods do.
		try
		{
			return pString.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new ServicesPlatformException(ex);
		}
	}

}
