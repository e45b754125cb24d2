/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.stream;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;

/** A data stream handed between the engine and a URL resolver. */
public interface InputDataStream extends IFSObject {
	/** Reads up to theLength bytes into theBuffer.value from theStart; returns the count, or -1 at the end. */
	int readIntoBuffer(ByteListHolder theBuffer, int theStart, int theLength);
}
