package com.ibm.form.api.dsig.internal.provider.apache;

import org.w3c.dom.Node;

public interface ISpecification
{
	/**
	 * Returns whether a given node statisfies some logical condition.
	 *  
	 * @return true if the object statisfies some logical condition, otherwise false.
	 */
  
	public boolean isStatisfiedBy(Node object);
}
