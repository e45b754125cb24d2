/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.stream;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObjectImplBase;

import java.io.IOException;
import java.io.InputStream;

/** An engine input stream reading from a Java InputStream. */
public class CustomLFBinInputStream extends IFSObjectImplBase implements LFBinInputStream {
	private final InputStream in;

	public CustomLFBinInputStream(InputStream theStream) {
		this.in = theStream;
	}

	/** Read errors end the stream (0 is returned), as the engine's streams report no errors here. */
	public int readIntoBuffer4Java(ByteListHolder theBuffer, int theMax) {
		byte[] bytes = new byte[Math.max(theMax, 0)];
		int count;
		try {
			count = in.read(bytes, 0, bytes.length);
		} catch (IOException e) {
			count = -1;
		}
		theBuffer.value = bytes;
		return Math.max(count, 0);
	}
}
