package com.ibm.form.webform.translator.signature;

/**
 * One entry of a signature's certificate filter: the tag it matches on (for example an issuer or
 * subject field) and the value the certificate must have there.
 */
public class FilterIdentity
{
	private final String tag;

	private final String value;

	public FilterIdentity(String tag, String value)
	{
		this.tag = tag;
		this.value = value;
	}

	public String getTag()
	{
		return tag;
	}

	public String getValue()
	{
		return value;
	}
}
