/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.stream;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;

/** A binary input stream of the engine. */
public interface LFBinInputStream extends IFSObject {
	/**
	 * Reads up to theMax bytes into a new array put in theBuffer.value; returns the count read,
	 * 0 at the end of the stream.
	 */
	int readIntoBuffer4Java(ByteListHolder theBuffer, int theMax);
}
