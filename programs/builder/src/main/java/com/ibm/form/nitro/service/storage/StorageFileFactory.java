/*
 * Forwards storage file creation and stream opening to an IStoreManager. setStoreManager only
 * writes a static field. activate copies that field into the instance and publishes the instance
 * through getInstance, so the manager must be set before activate runs. A manager set after
 * activate is not seen by the active instance. getInstance returns null until activate has run.
 */
package com.ibm.form.nitro.service.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.osgi.service.component.ComponentContext;

/*
 * Delegates storage file access to the configured store manager.
 */

public class StorageFileFactory {
	
	private static StorageFileFactory sFactory = null;
	/**
	 * Kept static so a manager supplied before activation survives until activate copies it into
	 * mStoreManager.
	 */
	private static IStoreManager sStoreManager = null;
	private IStoreManager mStoreManager = null;
	
	public StorageFileFactory() {
	}
	
	public static StorageFileFactory getInstance() {
		return sFactory;
	}
	
	public void activate(ComponentContext pCtx) {
		sFactory = this;
		sFactory.mStoreManager = sStoreManager;
	}

	public void setStoreManager(IStoreManager pStoreManager) {
		sStoreManager = pStoreManager;
	}
	
	public IStorageFile getRoot() {
		return mStoreManager.getRepositoryRootFile();
	}
	
	public OutputStream createStorageFileOutputStream(IStorageFile pStorageFile) throws FileNotFoundException {
		return mStoreManager.createStorageFileOutputStream(pStorageFile);
	}
	
	public InputStream createStorageFileInputStream(IStorageFile pStorageFile) throws FileNotFoundException {
		// A missing file fails here with FileNotFoundException naming its path, before the manager
		// is called. The output stream method has no such check.
		if (!pStorageFile.exists()) {
			throw new FileNotFoundException(pStorageFile.getPath());
		}
		return mStoreManager.createStorageFileInputStream(pStorageFile);
	}
	
	public IStorageFile createStorageFile(String pUrlText) {
		return mStoreManager.createStorageFile(pUrlText);
	}
	
	public IStorageFile createStorageFile(File pFSPath) {
		return mStoreManager.createStorageFile(pFSPath);
	}
	
	public IStorageFile createStorageFile(IStorageFile pParentFolder, String pChildRelativePath) {
		return mStoreManager.createStorageFile(pParentFolder, pChildRelativePath);
	}
	
	public IStorageFile createStorageFileElevated(IStorageFile pParentFolder, String pChildRelativePath) {
		return mStoreManager.createStorageFileElevated(pParentFolder, pChildRelativePath);
	}
}
