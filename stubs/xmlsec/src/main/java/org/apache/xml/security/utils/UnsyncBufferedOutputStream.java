/*
 * Stand-in for the modified xmlsec build's org.apache.xml.security.utils.UnsyncBufferedOutputStream:
 * an unsynchronized buffered stream (xmlsec writes digest and signature input through it) that
 * also hands every byte it passes on to the static SignMessageLogger, when one is set.
 */
package org.apache.xml.security.utils;

import java.io.IOException;
import java.io.OutputStream;

public class UnsyncBufferedOutputStream extends OutputStream {

	/** Receives the bytes that are digested or signed. */
	public interface SignMessageLogger {
		void log(byte[] bytes, int offset, int length);

		void flush();
	}

	private static volatile SignMessageLogger signMessageLogger;

	public static void setSignMessageLogger(SignMessageLogger logger) {
		signMessageLogger = logger;
	}

	private final OutputStream out;
	private final byte[] buffer = new byte[8192];
	private int count;

	public UnsyncBufferedOutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(int b) throws IOException {
		if (count == buffer.length) {
			drain();
		}
		buffer[count++] = (byte) b;
	}

	public void write(byte[] bytes) throws IOException {
		write(bytes, 0, bytes.length);
	}

	public void write(byte[] bytes, int offset, int length) throws IOException {
		if (length > buffer.length - count) {
			drain();
			if (length >= buffer.length) {
				pass(bytes, offset, length);
				return;
			}
		}
		System.arraycopy(bytes, offset, buffer, count, length);
		count += length;
	}

	public void flush() throws IOException {
		drain();
		out.flush();
	}

	public void close() throws IOException {
		flush();
		out.close();
	}

	private void drain() throws IOException {
		if (count > 0) {
			pass(buffer, 0, count);
			count = 0;
		}
	}

	private void pass(byte[] bytes, int offset, int length) throws IOException {
		SignMessageLogger logger = signMessageLogger;
		if (logger != null) {
			logger.log(bytes, offset, length);
		}
		out.write(bytes, offset, length);
	}
}
