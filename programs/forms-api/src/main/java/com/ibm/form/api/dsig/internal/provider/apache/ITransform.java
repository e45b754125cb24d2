package com.ibm.form.api.dsig.internal.provider.apache;

import org.w3c.dom.Node;

/**
 * An interface for transforms that need to be applied pre, post and in between
 * other transforms.
 * 
 *
 */
public interface ITransform
{
	/**
   * Applies the transform on a node.
   * 
	 * @param node
	 */
  public void transform(Node node);
}
