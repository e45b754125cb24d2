/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

/** An attribute of an element. */
public interface Attr extends Node {
}
