package com.ibm.form.nitro.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.source.application.ApplicationSource;

/**
 * IGenerator contract
 * 
 */
public interface IGenerator {

	/**
	 * @param pAppSource
	 *            application source model
	 * @param pInputStream
	 *            source storage file
	 */
	public void run(ApplicationSource pAppSource, IStorageFile pInputStream);

	/**
	 * @param pAppSource
	 *            application source model
	 * @param pInputStream
	 *            source storage file
	 * @param pOption
	 *            a generation option
	 */
	public void run(ApplicationSource pAppSource, IStorageFile pInputStream,
			Object pOption);

}
