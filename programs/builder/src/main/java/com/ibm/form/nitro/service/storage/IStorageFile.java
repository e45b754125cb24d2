/*
 * Models a stored file or folder through an API patterned on java.io.File. Children and one form
 * of the parent come back as IStorageFile, and another form of the parent comes back as a plain
 * File. Version and CMIS path accessors are added on top of the File-like methods.
 */
package com.ibm.form.nitro.service.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;

public interface IStorageFile {
	// If file storage is on local FS, can retrieve the 'actual' underlying file
	public File getFile();

	public IStorageFile getParentStorageFile();
	
	// Methods matching functionality from java.io.File
	public boolean isAbsolute();
	public URI toURI();
	public String getName();
	public String getParent();
	public File getParentFile();
	public String getPath(); 
	public boolean isDirectory();
	public boolean isFile();
	public long lastModified();
	public long length();
	public String[] list();
	public String[] list(FilenameFilter filter);
	public IStorageFile[] listStorageFiles();
	/**
	 * The filter gets whole IStorageFile entries, not the parent and name pair that FilenameFilter
	 * gets.
	 */
	public IStorageFile[] listStorageFiles(StorageFileFilter filter);
	public boolean mkdir();
	public boolean mkdirs();
	public boolean renameTo(IStorageFile dest);
	public boolean canRead();
	public boolean canWrite();
	public boolean createNewFile() throws IOException;
	public boolean delete(boolean graceful);
	public boolean delete();
	public boolean deleteTree();
	public boolean exists();
	public void touch();
	
	public String getVersion();
	
	public String getCMISPath();
}
