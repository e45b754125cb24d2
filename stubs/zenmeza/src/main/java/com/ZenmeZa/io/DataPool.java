/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.io;

import com.ZenmeZa.IFSObject;

/** A pool of data the engine reads from or writes to. */
public interface DataPool extends IFSObject {
}
