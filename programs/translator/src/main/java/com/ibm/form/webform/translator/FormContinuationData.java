package com.ibm.form.webform.translator;

import com.ibm.form.webform.resourcestore.DOMFactoryParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * What a paused form needs to be resumed: its form instance, template, form version, locale and
 * the URI prefix and filter location of the request that paused it. It is handed to the
 * continuation resource as the request attribute
 * "com.ibm.form.webform.translator.FormContinuationData", and travels between the pause requests
 * as text (serialize / deserialize).
 */
public class FormContinuationData
{
	private static final String FORM_INSTANCE = "formInstance"; //$NON-NLS-1$
	private static final String TEMPLATE_ID = "templateId"; //$NON-NLS-1$
	private static final String FORM_VERSION = "formVersion"; //$NON-NLS-1$
	private static final String LOCALE = "locale"; //$NON-NLS-1$
	private static final String URI_PREFIX = "uriPrefix"; //$NON-NLS-1$
	private static final String FILTER_LOCATION = "filterLocation"; //$NON-NLS-1$

	private final Map values;

	public FormContinuationData(TranslatorParam params, int formVersion)
	{
		values = new HashMap();
		put(FORM_INSTANCE, ((DOMFactoryParams) params).getFormInstanceId());
		put(TEMPLATE_ID, params.getTemplateId());
		put(FORM_VERSION, Integer.toString(formVersion));
		put(LOCALE, params.getLocaleCode());
		put(URI_PREFIX, params.getURIPrefix());
		put(FILTER_LOCATION, params.getFilterLocation());
	}

	private FormContinuationData(Map values)
	{
		this.values = values;
	}

	public String getFormInstanceId()
	{
		return (String) values.get(FORM_INSTANCE);
	}

	public String getTemplateId()
	{
		return (String) values.get(TEMPLATE_ID);
	}

	public int getFormVersion()
	{
		String version = (String) values.get(FORM_VERSION);
		return (version == null) ? 0 : Integer.parseInt(version);
	}

	public String getLocaleCode()
	{
		return (String) values.get(LOCALE);
	}

	public String getURIPrefix()
	{
		return (String) values.get(URI_PREFIX);
	}

	public String getFilterLocation()
	{
		return (String) values.get(FILTER_LOCATION);
	}

	/**
	 * Returns the data as "name=value" pairs joined by '&amp;', each value URL-encoded.
	 */
	public String serialize()
	{
		StringBuffer buffer = new StringBuffer();
		try
		{
			for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				if (buffer.length() > 0)
				{
					buffer.append('&');
				}
				buffer.append(entry.getKey()).append('=').append(URLEncoder.encode((String) entry.getValue(), "UTF-8")); //$NON-NLS-1$
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		return buffer.toString();
	}

	/**
	 * Reads data written by serialize.
	 * @throws IllegalArgumentException if the text is null or not in that form
	 */
	public static FormContinuationData deserialize(String text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException();
		}
		Map values = new HashMap();
		try
		{
			for (StringTokenizer pairs = new StringTokenizer(text, "&"); pairs.hasMoreTokens();) //$NON-NLS-1$
			{
				String pair = pairs.nextToken();
				int equals = pair.indexOf('=');
				if (equals <= 0)
				{
					throw new IllegalArgumentException(pair);
				}
				values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8")); //$NON-NLS-1$
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		return new FormContinuationData(values);
	}

	private void put(String name, String value)
	{
		if (value != null)
		{
			values.put(name, value);
		}
	}
}
