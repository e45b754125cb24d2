/*
 * Names three special principal groups, each with the string used in privilege JSON. toString
 * returns that string, and fromValue maps it back through a map filled once at class load, giving
 * null for unknown strings.
 */
package com.ibm.form.nitro.service.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SASpecialGroup
{
	ALL_AUTHORS("all-authors"), ALL_AUTHENTICATED("all-authenticated"), ANONYMOUS("anonymous");

	private String								mValue;

	private static Map<String, SASpecialGroup>	mValueMap	= new HashMap<String, SASpecialGroup>();
	static
	{
		EnumSet.allOf(SASpecialGroup.class).stream().forEach(enm -> mValueMap.put(enm.mValue, enm));
	}

	private SASpecialGroup(String pValue)
	{
		mValue = pValue;
	}

	@Override
	public String toString()
	{
		return mValue;
	}

	public static SASpecialGroup fromValue(String pValue)
	{
		return mValueMap.get(pValue);
	}

}
