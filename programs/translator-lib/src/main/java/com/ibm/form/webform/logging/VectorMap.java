package com.ibm.form.webform.logging;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A Map that keeps its entries in a Vector, so iteration gives them in the order they were first
 * put (the order in which the Logger writes a record's elements). Putting an existing key replaces
 * its value in place.
 */
public class VectorMap extends AbstractMap
{
	private Vector theEntries=new Vector();

	public VectorMap()
	{
		super();
	}


	public Object put( Object key, Object value )
	{
		for( Iterator it=theEntries.iterator(); it.hasNext(); )
		{
			Entry entry=(Entry)it.next();
			if( key==null ? entry.getKey()==null : key.equals( entry.getKey() ) )
			{
				return entry.setValue( value );
			}
		}
		theEntries.add( new Entry( key, value ) );
		return null;
	}


	public Set entrySet()
	{
		return new VectorSet( theEntries );
	}


	private static class Entry implements Map.Entry
	{
		private final Object key;

		private Object value;

		Entry( Object key, Object value )
		{
			this.key=key;
			this.value=value;
		}

		public Object getKey()
		{
			return key;
		}

		public Object getValue()
		{
			return value;
		}

		public Object setValue( Object newValue )
		{
			Object old=value;
			value=newValue;
			return old;
		}
	}
}
