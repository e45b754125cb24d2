package com.ibm.form.nitro.service.freedomconfig;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.IStoreManager;

import java.io.File;

import org.osgi.service.component.ComponentContext;

/**
 * Holds server settings: the store manager, the base URL and the WebSphere flag.
 */
public class FreedomConfig {

	private IStoreManager mStoreManager = null;
	private String mBaseUrl=null;
	private boolean mOnWas = false;

	/**
	 * DS activation
	 */
	protected void activate(ComponentContext pCtx) {
		 // Every activation resets the flag to false. It stays false until setOnWas is called
		 // afterwards.
		 setOnWas(false);
	}

	/**
	 * This method sets the store manager.
	 * 
	 * @param pStoreManager
	 *            to set
	 */
	public void setStoreManager(IStoreManager pStoreManager) {
		this.mStoreManager = pStoreManager;
	}

	/**
	 * The method returns the file system root that hosts the storage
	 * 
	 * @return File (underlying filesystem root)
	 */
	public File getFileSystemRoot() {
		// Delegates to the store manager. Calling this or getRepositoryRoot before setStoreManager
		// throws NullPointerException.
		return mStoreManager.getFileSystemRoot();
	}

	/**
	 * The method returns the Content Root folder
	 * 
	 * @return IStorageFile the repository root
	 */
	public IStorageFile getRepositoryRoot() {
		return mStoreManager.getRepositoryRootFile();
	}

    /**
     * Returns the base URL of the server (the server root path)
     * @return the base URL string
     */
    public String getBaseUrl(){
    	// Null until setBaseUrl is called.
    	return mBaseUrl;
    }
    
    
    /**
     * Sets the base URL of the server (the server root path)
     * @param pBaseUrl
     */
    public void setBaseUrl(String pBaseUrl){
    	mBaseUrl = pBaseUrl;
    }

    /**
     * Returns flag of whether or not running in WebSphere
     * @return true if running on WebSphere
     */
	public boolean isOnWas() {
		return mOnWas;
	}

	/**
	 * Set OnWas flag
	 * @param pOnWas  if true running in WAS
	 */
	public void setOnWas(boolean pOnWas) {
		this.mOnWas = pOnWas;
	}

}
