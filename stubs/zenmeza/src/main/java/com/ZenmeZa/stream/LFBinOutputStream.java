/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.stream;

import com.ZenmeZa.IFSObject;

/** A binary output stream of the engine. */
public interface LFBinOutputStream extends IFSObject {
}
