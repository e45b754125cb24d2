/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

/** An ordered list of nodes. */
public interface NodeList {
	int getLength();

	Node item(int theIndex);
}
