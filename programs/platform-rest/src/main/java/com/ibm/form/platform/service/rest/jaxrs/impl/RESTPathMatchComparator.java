/*
 * Sorts path matches so the more specific one comes first: more literal characters, then more
 * capturing groups, then more non-default capturing groups, then sub-resource methods ahead of
 * other matches.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.model.RESTPathMatch;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator used to sort RESTPathMatches based on their specificity of matching the request
 * path.
 */
public class RESTPathMatchComparator implements Comparator<RESTPathMatch>, Serializable
{
	private static final long serialVersionUID = 4202626870610030051L;

	@Override
	public int compare(RESTPathMatch o1, RESTPathMatch o2)
	{
		int count1 = o1.getLiteralCharactersCount();
		int count2 = o2.getLiteralCharactersCount();
		
		if ( count1 > count2 )
		{
			return -1;
		}
		else if ( count1 < count2 )
		{
			return 1;
		}
		
		count1 = o1.getCapturingGroupsCount();
		count2 = o2.getCapturingGroupsCount();
		
		if ( count1 > count2 )
		{
			return -1;
		}
		else if ( count1 < count2 )
		{
			return 1;
		}
		
		count1 = o1.getNonDefaultCapturingGroupsCount();
		count2 = o2.getNonDefaultCapturingGroupsCount();
		
		if ( count1 > count2 )
		{
			return -1;
		}
		else if ( count1 < count2 )
		{
			return 1;
		}
		
		// This is reached only when all three counts are equal.
		boolean isResource1 = o1.isSubResourceMethod();
		boolean isResource2 = o2.isSubResourceMethod();
		
		if ( isResource1 && !isResource2 )
		{
			return -1;
		}
		else if ( !isResource1 && isResource2 )
		{
			return 1;
		}
		
		// The pattern text breaks any remaining tie, so ordering does not depend on input order.
		String p1 = o1.getPattern().pattern();
		String p2 = o2.getPattern().pattern();
		
		return p1.compareTo(p2);
	}

}
