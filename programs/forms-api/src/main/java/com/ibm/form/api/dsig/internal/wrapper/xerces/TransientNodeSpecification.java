/*
 * Node test that is true only for element proxies the native helper reports as transient; any
 * other node gives false.
 */
package com.ibm.form.api.dsig.internal.wrapper.xerces;

import com.ibm.form.api.dsig.internal.provider.apache.ISpecification;

import org.w3c.dom.Node;

public final class TransientNodeSpecification implements ISpecification {
	public final boolean isStatisfiedBy(final Node node) {
		return XercesDom.isTransientNode(node);
	}
}
