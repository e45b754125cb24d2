/*
 * Node test that is true only for proxy nodes the native helper reports as controlled; any other
 * node gives false.
 */
package com.ibm.form.api.dsig.internal.wrapper.xerces;

import com.ibm.form.api.dsig.internal.provider.apache.ISpecification;

import org.w3c.dom.Node;

public class ControlledNodeSpecification implements ISpecification {
	@Override
	public final boolean isStatisfiedBy(final Node node) {
		return XercesDom.isControlledNode(node);
	}
}
