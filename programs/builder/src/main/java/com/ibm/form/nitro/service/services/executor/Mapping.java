/*
 * Pairs a source path with a target path, both required non-null. Optional child mappings apply to
 * each element when the value is a list, and a null child list marks a leaf mapping.
 */
package com.ibm.form.nitro.service.services.executor;

import java.util.List;

public class Mapping
{

	private final String mSource;

	private final String mTarget;
	
	private final List<Mapping> mChildMappings;

	public Mapping(String pSource, String pTarget)
	{
		this(pSource, pTarget, null);
	}
	
	public Mapping(String pSource, String pTarget, List<Mapping> pChildMappings)
	{
		if ( pSource == null || pTarget == null )
		{
			throw new IllegalArgumentException();
		}

		mSource = pSource;
		mTarget = pTarget;
		mChildMappings = pChildMappings;
	}

	public String getSource()
	{
		return mSource;
	}

	public String getTarget()
	{
		return mTarget;
	}
	
	List<Mapping> getChildMappings()
	{
		return mChildMappings;
	}
}
