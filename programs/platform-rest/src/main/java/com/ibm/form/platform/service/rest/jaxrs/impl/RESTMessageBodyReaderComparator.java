package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.ext.MessageBodyReader;

import java.io.Serializable;
import java.util.Comparator;
import java.util.SortedSet;

/**
 * The comparator used to order this container's {@link MessageBodyReader}s.  Generally, this
 * will be the order in which this container will leverage {@link MessageBodyReader} available
 * to it.
 */
public class RESTMessageBodyReaderComparator implements Comparator<MessageBodyReader>, Serializable
{
	private static final long serialVersionUID = 6952696420982683546L;

	@Override
	public int compare(MessageBodyReader o1, MessageBodyReader o2)
	{
		// getConsumes must return a non-empty set, since first() throws on an empty SortedSet.
		SortedSet<MediaType> consumes1 = RESTImplUtils.getConsumes(o1.getClass());
		SortedSet<MediaType> consumes2 = RESTImplUtils.getConsumes(o2.getClass());
		
		MediaType mt1 = consumes1.first();
		MediaType mt2 = consumes2.first();
		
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
		
		//Fall back to the class names for a stable order
		String name1 = (o1.getClass().getName());
		String name2 = (o2.getClass().getName());
		result = name1.compareTo(name2);
		
		return result;
		
	}

}
