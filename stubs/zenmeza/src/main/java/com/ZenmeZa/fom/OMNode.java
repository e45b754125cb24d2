/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.fom;

import com.ZenmeZa.IFSObject;

/** A node of the engine's object model. */
public interface OMNode extends IFSObject {
}
