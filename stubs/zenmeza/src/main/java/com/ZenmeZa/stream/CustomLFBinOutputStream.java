/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.stream;

import com.ZenmeZa.IFSObjectImplBase;

import java.io.OutputStream;

/** An engine output stream writing to a Java OutputStream. */
public class CustomLFBinOutputStream extends IFSObjectImplBase implements LFBinOutputStream {
	private final OutputStream out;

	public CustomLFBinOutputStream(OutputStream theStream) {
		this.out = theStream;
	}

	/** The Java stream written to (used by the engine when it writes into this stream). */
	public OutputStream getOutputStream() {
		return out;
	}
}
