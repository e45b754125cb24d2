package com.ibm.form.webform.framework.servlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;

/**
 * A servlet input stream over a request body held in memory. The stream and its reader share the
 * same data, so reading from either consumes it for both.
 */
public class WebformServletInputStream extends ServletInputStream {

	private ByteArrayInputStream data;

	private BufferedReader reader;

	public WebformServletInputStream(byte[] newData) {
		data = new ByteArrayInputStream(newData == null ? new byte[0] : newData);
	}

	public int read() throws IOException {
		return data.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return data.read(b, off, len);
	}

	public int available() throws IOException {
		return data.available();
	}

	public BufferedReader getReader() {
		if (reader == null) {
			try {
				reader = new BufferedReader(new InputStreamReader(this, "UTF-8")); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}
		return reader;
	}

	public void close() throws IOException {
		data.close();
	}
}
