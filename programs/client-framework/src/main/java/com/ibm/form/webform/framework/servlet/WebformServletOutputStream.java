package com.ibm.form.webform.framework.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * A servlet output stream that buffers the response body in memory, so that the framework can
 * inspect it (and replace it) before anything is sent to the browser.
 */
public class WebformServletOutputStream extends ServletOutputStream {

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public void write(int b) throws IOException {
		buffer.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		buffer.write(b, off, len);
	}

	public byte[] toByteArray() {
		return buffer.toByteArray();
	}

	public void reset() {
		buffer.reset();
	}
}
