/*
 * Hooks into Apache XML Security canonicalization by returning a fixed node filter. It also runs
 * caller-supplied transforms on a node before and after that node is canonicalized. The filter and
 * both transform sets are held as given for the object's whole life.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import java.util.Set;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.signature.NodeFilter;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.w3c.dom.Node;

public class TransformIntercepter implements SignatureElementProxy.C14nIntercepter
{
    private final NodeFilter compositeFilter;

	private final Set<ITransform> preTransforms;
	private final Set<ITransform> postTransforms;
	
	public TransformIntercepter(final NodeFilter nodeFilter,
			                    final Set<ITransform> preTransforms,
			                    final Set<ITransform> postTransforms)
	{
		super();
		this.compositeFilter = nodeFilter;
		this.preTransforms = preTransforms;
		this.postTransforms = postTransforms;
	} // end of TransformIntercepter


	
	@Override
	public NodeFilter getNodeFilter()
	{
		return compositeFilter;
	}
	
	@Override
	public void preCanonicalizeNode(final Node node) throws CanonicalizationException
	{
		// Transforms run in the set's own iteration order. A null set would throw here, so callers
		// must pass an empty set instead.
		for (ITransform transform : preTransforms)
		{
			transform.transform(node);
		}
	} // end of preCanonicalizeNode
	
	@Override
	public void postCanonicalizeNode(final Node node) throws CanonicalizationException
	{
		for (ITransform transform : postTransforms)
		{
			transform.transform(node);
		}
	} // end of postCanonicalizeNode

} // end of TransformIntercepter
