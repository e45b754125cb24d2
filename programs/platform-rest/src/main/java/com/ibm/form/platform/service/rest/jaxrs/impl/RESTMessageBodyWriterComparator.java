package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;

/**
 * The comparator used to order the {@link MessageBodyWriter}s available to this container, by
 * the specificity and quality of the first media type each one produces.
 */
public class RESTMessageBodyWriterComparator implements Comparator<MessageBodyWriter>, Serializable
{
	private static final long serialVersionUID = 8571965857452046085L;

	@Override
	public int compare(MessageBodyWriter o1, MessageBodyWriter o2)
	{
		SortedSet<MediaType> produces1 = RESTImplUtils.getProduces(o1.getClass());
		SortedSet<MediaType> produces2 = RESTImplUtils.getProduces(o2.getClass());
		
		MediaType mt1 = produces1.first();
		MediaType mt2 = produces2.first();
		
		int result;
		
		if ( mt1.isWildcardType() )
		{
			if ( mt2.isWildcardType() )
				result = 0;
			else
				result = 1;
		}
		else if ( mt1.isWildcardSubtype() )
		{
			if ( mt2.isWildcardType() )
				result = -1;
			else if ( mt2.isWildcardSubtype() )
				result = 0;
			else
				result = 1;
		}
		else
		{
			if ( mt2.isWildcardType() || mt2.isWildcardSubtype() )
				result = -1;
			else
				result = 0;
		}
		
		if ( result != 0 )
			return result;
		
		//Higher q values sort first
		Map<String, String> p1 = mt1.getParameters();
		Map<String, String> p2 = mt2.getParameters();
		
		// A missing q counts as 1.0, so a type with q=0.5 sorts after one without q. A q that is
		// not a number makes parseDouble throw NumberFormatException.
		double q1 = 1.0D;
		double q2 = 1.0D;
		
		if ( p1 != null )
		{
			String q1Str = p1.get("q");
			if ( q1Str != null )
			{
				q1 = Double.parseDouble(q1Str);
			}
		}
		if ( p2 != null )
		{
			String q2Str = p2.get("q");
			if ( q2Str != null )
			{
				q2 = Double.parseDouble(q2Str);
			}
		}
		
		if ( q1 > q2)
			return -1;
		else if ( q1 < q2 )
			return 1;
		
		//Fall back to the class names for a stable order
		String name1 = (o1.getClass().getName());
		String name2 = (o2.getClass().getName());
		result = name1.compareTo(name2);
		
		return result;
	}
}
