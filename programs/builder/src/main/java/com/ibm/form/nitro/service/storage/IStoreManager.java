package com.ibm.form.nitro.service.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface designed so that there is only a single place where functionality for alternate store locations is implemented.  All access
 * to storage should go through here via the StorageFileFactory.
 */
public interface IStoreManager {
	// Do we do a parallel FS copy of the data?
	public boolean doMirrorToFileSystem();
	public File getFileSystemRoot();
	
	// 'Root path' of the storage implementation.
	// No writing or reading is possible through this interface/syntax, just path access.
	public String getRepositoryRoot();
	
	public IStorageFile getRepositoryRootFile();
	/**
	 * The three overloads take URL text, a local File, or a parent folder plus a path relative to
	 * it.
	 */
	public IStorageFile createStorageFile(String pUrlText);
	public IStorageFile createStorageFile(File pFSPath);
	public IStorageFile createStorageFile(IStorageFile pParentFolder, String pChildRelativePath);
	public IStorageFile createStorageFileElevated(IStorageFile pParentFolder, String pChildRelativePath);
	public OutputStream createStorageFileOutputStream(IStorageFile pStorageFile) throws FileNotFoundException;
	/**
	 * StorageFileFactory checks exists() before calling this, so callers going through the factory
	 * get a FileNotFoundException naming the path.
	 */
	public InputStream createStorageFileInputStream(IStorageFile pStorageFile) throws FileNotFoundException;
}
