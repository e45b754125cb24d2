/*
 * Adapts an ISpecification to Apache's NodeFilter. A node the specification is satisfied by gets
 * -1 and any other node gets 1; the level argument is ignored.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import org.apache.xml.security.signature.NodeFilter;
import org.w3c.dom.Node;

public final class ControlledNodeFilter implements NodeFilter {

	private final ISpecification specification;

	public ControlledNodeFilter(ISpecification controlledNodeSpec) {
		this.specification = controlledNodeSpec;
	}

	public int isNodeIncludeDO(Node node, int level) {
		return isNodeInclude(node);
	}

	public int isNodeInclude(Node node) {
		if (specification.isStatisfiedBy(node)) {
			return -1;
		} else {
			return 1;
		}
	}

}
