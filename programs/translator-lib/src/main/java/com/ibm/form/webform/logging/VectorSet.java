package com.ibm.form.webform.logging;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Set view backed by the given Vector.
 */
public class VectorSet extends AbstractSet
{
	private Vector theVector=null;

	/**
	 * Size and iteration read the vector live, and its duplicates are not removed.
	 */
	public VectorSet( Vector v )
	{
		super();

		theVector=v;
	}


	public int size()
	{
		return theVector.size();
	}


	public Iterator iterator()
	{
		return theVector.iterator();
	}
}
