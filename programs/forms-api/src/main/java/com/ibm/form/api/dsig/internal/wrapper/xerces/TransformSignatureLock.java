/*
 * Node transform that marks every node it receives for transmit through the native helper, with no
 * test first.
 */
package com.ibm.form.api.dsig.internal.wrapper.xerces;

import com.ibm.form.api.dsig.internal.provider.apache.ITransform;

import org.w3c.dom.Node;

public class TransformSignatureLock implements ITransform {
	@Override
	public void transform(final Node node) {
		XercesDom.markNodeAsTransmit(node);
	}
}
