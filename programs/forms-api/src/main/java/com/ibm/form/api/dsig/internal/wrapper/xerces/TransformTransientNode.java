/*
 * Counterpart of the original-value transform. When the given specification accepts an element
 * proxy, the proxy is set to not use its original value; nodes the specification rejects are left
 * unchanged.
 */
package com.ibm.form.api.dsig.internal.wrapper.xerces;

import com.ibm.form.api.dsig.internal.provider.apache.ISpecification;
import com.ibm.form.api.dsig.internal.provider.apache.ITransform;

import org.w3c.dom.Node;

public final class TransformTransientNode implements ITransform {
	private final ISpecification specification;

	public TransformTransientNode(final ISpecification transientNodeSpec) {
		this.specification = transientNodeSpec;
	}

	@Override
	public void transform(final Node node) {
		if (specification.isStatisfiedBy(node)) {
			XercesDom.setUseOriginalValue(node, false);
		}
	}
}
