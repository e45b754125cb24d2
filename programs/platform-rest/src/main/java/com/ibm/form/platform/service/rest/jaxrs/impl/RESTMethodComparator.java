/*
 * Ranks two methods for one request: first by how closely their consumed media types fit the
 * request's content type, then, on a tie, by how closely their produced types fit the acceptable
 * types. Each phase keeps one best media type across both methods, and bestResult records who
 * holds it: -1 for o1, 1 for o2, 0 for neither or a tie. The request headers are read once in the
 * constructor, so an instance serves only the request it was built from.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.model.RESTMethod;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.MediaType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Comparator implementation for sorting RESTMethods for a resource
 *
 */
public class RESTMethodComparator implements Comparator<RESTMethod>
{
	private final MediaType				_requestMediaType;
	private final List<MediaType>		_acceptTypes;
	
	public RESTMethodComparator( RESTRequestImpl r )
	{
		_requestMediaType = r.getHttpHeaders().getMediaType();
		_acceptTypes = r.getHttpHeaders().getAcceptableMediaTypes();
	}
	
	/**
	 * Used to compare two REST methods and place them in order based upon how well their attributes
	 * match the attributes of the {@link RESTRequestImpl} passed to this comparator's constructor.
	 */
	@Override
	public int compare( RESTMethod o1, RESTMethod o2 )
	{
		// Wildcard is the starting baseline; a candidate replaces it only when the
		// specific-media-type comparator ranks it strictly ahead.
		MediaType bestMediaType = MediaType.WILDCARD_TYPE;
		int bestResult = 0;
		int result;
		
		// First check all the consumes
		MediaType[] consumes = o1.getConsumes();
		
		if ( consumes != null )
		{
			for ( MediaType mediaType : consumes )
			{
				if ( mediaType.isCompatible( _requestMediaType ) )
				{
					// Only consumed types compatible with the request content type take part in
					// the comparison.
					result = RESTSpecificMediaTypeComparator.SINGLETON.compare( mediaType, bestMediaType );
					
					if ( result < 0 )
					{
						bestMediaType = mediaType;
						bestResult = -1;
					}
				}
			}
		}
		
		// check Consumes o2
		consumes = o2.getConsumes();
		
		if ( consumes != null )
		{
			for ( MediaType mediaType : consumes )
			{
				if ( mediaType.isCompatible( _requestMediaType ) )
				{
					result = RESTSpecificMediaTypeComparator.SINGLETON.compare( mediaType, bestMediaType );
					
					if ( result < 0 )
					{
						bestMediaType = mediaType;
						// o2 takes the lead only by strictly beating o1's best.
						bestResult = 1;
					}
					else if ( result == 0 && bestResult < 0 )
					{
						// A type from o2 that ranks equal to o1's best cancels o1's lead and makes
						// a tie; if o2 already leads, an equal entry changes nothing.
						bestResult = 0;
					}
				}
			}
		}
		
		// The consumes phase decides whenever it has a winner; produces are compared only when it
		// ends in a tie.
		if ( bestResult != 0 )
		{
			return bestResult;
		}
		
		// The baseline is reset for the produces phase, and bestResult is always 0 at this point.
		bestMediaType = MediaType.WILDCARD_TYPE;
		
		if ( o1.isAnnotatedWithProduces() )
		{
			for ( MediaType mediaType : o1.getProduces() )
			{
				String mq = mediaType.getParameters().get( "q" );
				
				for ( MediaType acceptType : _acceptTypes )
				{
					if ( mediaType.isCompatible( acceptType ) )
					{
						String aq = acceptType.getParameters().get( "q" );
						
						if ( mq == null && aq != null )
						{
							HashMap<String, String> parameters = new HashMap<String, String>( mediaType.getParameters() );
							parameters.put( "q", aq );
							mediaType = new RESTMediaType( mediaType.getType(), mediaType.getSubtype(), parameters );
						}
						
						result = RESTSpecificMediaTypeComparator.SINGLETON.compare( mediaType, bestMediaType );
						
						if ( result < 0 )
						{
							bestMediaType = mediaType;
							bestResult = -1;
						}
					}
				}
			}
		}
		
		if ( o2.isAnnotatedWithProduces() )
		{
			for ( MediaType mediaType : o2.getProduces() )
			{
				String mq = mediaType.getParameters().get( "q" );
				
				for ( MediaType acceptType : _acceptTypes )
				{
					if ( mediaType.isCompatible( acceptType ) )
					{
						String aq = acceptType.getParameters().get( "q" );
						
						if ( mq == null && aq != null )
						{
							HashMap<String, String> parameters = new HashMap<String, String>( mediaType.getParameters() );
							parameters.put( "q", aq );
							mediaType = new RESTMediaType( mediaType.getType(), mediaType.getSubtype(), parameters );
						}
						
						result = RESTSpecificMediaTypeComparator.SINGLETON.compare( mediaType, bestMediaType );
						
						if ( result < 0 )
						{
							bestMediaType = mediaType;
							bestResult = 1;
						}
						else if ( result == 0 && bestResult < 0 )
						{
							bestResult = 0;
						}
					}
				}
			}
		}
		
		// 0 when neither phase found a winner, leaving the two methods equal.
		return bestResult;
	}
}
