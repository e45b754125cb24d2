/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

/** The attributes of an element. */
public interface NamedNodeMap {
	int getLength();

	Node item(int theIndex);
}
