// Part of the stand-in for the content repository com.ibm.icm (not served by any registry): where
// the export command writes, with the members the platform's JCRExportNodeCommand calls.
package com.ibm.icm.jcr.command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file, or a stream given by the caller. The file is opened on first use; complete() flushes and
 * closes what was opened here (a caller's stream is flushed only).
 */
public class OutputLocation {

	private final File file;
	private OutputStream stream;

	public OutputLocation(File file) {
		this.file = file;
	}

	public OutputLocation(OutputStream stream) {
		this.file = null;
		this.stream = stream;
	}

	public boolean isFile() {
		return file != null;
	}

	public OutputStream getOutputStream() throws IOException {
		if (stream == null) {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("cannot create folder " + parent);
			}
			stream = new FileOutputStream(file);
		}
		return stream;
	}

	public void complete() throws IOException {
		if (stream == null) {
			return;
		}
		stream.flush();
		if (file != null) {
			stream.close();
			stream = null;
		}
	}
}
