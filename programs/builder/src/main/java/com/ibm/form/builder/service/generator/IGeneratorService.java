/*
 * Gives generator code byte-stream or character-stream access to storage artifacts, to create a
 * new one, read one, or update an existing one.
 */
package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Wrapper for the generator's access to the storage
 *
 *
 */
public interface IGeneratorService {
	public OutputStream createNewArtifactAsStream(IStorageFile pStorageFile);

	public Writer createNewArtifactAsWriter(IStorageFile pStorageFile);

	public InputStream getArtifactAsStream(IStorageFile pStorageFile);

	public Reader getArtifactAsReader(IStorageFile pStorageFile);

	/**
	 * Injectors read and close the input stream before opening this one.
	 */
	public OutputStream updateArtifactAsStream(IStorageFile pStorageFile);

	public Writer updateArtifactAsWriter(IStorageFile pStorageFile);
}
