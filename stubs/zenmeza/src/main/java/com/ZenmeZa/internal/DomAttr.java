/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.dom.Attr;

/** An attribute node. */
class DomAttr extends DomNode implements Attr {
	DomAttr(org.w3c.dom.Node node) {
		super(node);
	}
}
