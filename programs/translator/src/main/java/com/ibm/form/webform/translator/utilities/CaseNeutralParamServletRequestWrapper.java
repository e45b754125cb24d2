/*
 * Makes parameter lookup ignore case: the constructor copies the wrapped request's parameters into
 * a map keyed by lowercased name, and both getters lowercase the requested name before reading
 * that map.
 */
package com.ibm.form.webform.translator.utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;

public class CaseNeutralParamServletRequestWrapper extends ServletRequestWrapper
{
	private Map lcParamNameMap = new HashMap();
	
	public CaseNeutralParamServletRequestWrapper( ServletRequest request )
		{
			super( request );
			
			Map paramMap = request.getParameterMap();
			
			for ( Iterator iterator = paramMap.keySet().iterator(); iterator.hasNext(); )
				{
					String key = ( String ) iterator.next();
					
					// Names differing only in case collide here; whichever one the iterator
					// reaches last keeps its values.
					lcParamNameMap.put( key.toLowerCase(), paramMap.get( key ) );
				}
		}

	public String getParameter( String name )
		{
			if ( name == null )	return null;

			String lcName = name.toLowerCase();
			
			if ( false == lcParamNameMap.containsKey( lcName ) ) return null;
			
			Object value = lcParamNameMap.get( lcName );
			
			if ( value instanceof String[] )
				{
					// Several values yield only the first, so {"a","b"} returns "a".
					return ( ( String [] ) value)[ 0 ];
				}
			else
				{
					return ( String ) value;
				}
		}		

	public String[] getParameterValues( String name )
		{
			if ( name == null )	return null;

			String lcName = name.toLowerCase();
			
			if ( false == lcParamNameMap.containsKey( lcName ) ) return null;
			
			Object value = lcParamNameMap.get( lcName );
			
			if ( value instanceof String )
				{
					// A lone String value is wrapped in a one-element array to match the array
					// return type.
					return new String [] { ( String ) value };
				}
			else
				{
					return ( String[] ) value;
				}
		}
	
}
