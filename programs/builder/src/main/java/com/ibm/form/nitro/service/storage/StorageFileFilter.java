/*
 * Callback that decides whether listStorageFiles includes a given storage file.
 */
package com.ibm.form.nitro.service.storage;

public interface StorageFileFilter {
	public boolean accept(IStorageFile pStorageFile);
}
