package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.FormDOMFactory;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The translator's FormDOMFactory: form instances live in the form cache, and the key returned
 * for a locked form is its FormNodeP.
 */
public class FormDOMFactoryImpl implements FormDOMFactory
{
	/**
	 * Reads the form into a new cache instance and releases it again; an instance of a template is
	 * recorded as ready to be assigned.
	 */
	public void createForm(InputStream xfdlInputStream, DOMFactoryParams params) throws UWIException, IOException, HTTPErrorCodeException
	{
		FormCache formCache = Singletons.formCache();
		formCache.createFormInstance(xfdlInputStream, params);
		try
		{
			if (params.getTemplateId() != null)
			{
				formCache.recordTemplateInstanceCreationComplete(params);
			}
		}
		finally
		{
			formCache.closeFormInstance(params);
		}
	}

	/** Opens the form instance for the calling thread and returns its FormNodeP. */
	public Object lockForm(DOMFactoryParams params) throws UWIException, FileNotFoundException, HTTPErrorCodeException
	{
		return Singletons.formCache().openFormInstance(params);
	}

	/** Gives a pre-generated template instance to the user of params and returns its FormNodeP. */
	public Object assignFormTemplateInstance(DOMFactoryParams domFactoryParams) throws UWIException, FileNotFoundException, HTTPErrorCodeException
	{
		return Singletons.formCache().assignTemplateInstance(domFactoryParams);
	}

	/** Releases the calling thread's form instance. */
	public void unlockForm(DOMFactoryParams params) throws UWIException, HTTPErrorCodeException
	{
		Singletons.formCache().closeFormInstance(params);
	}

	/** Opens the instance, marks it to be destroyed and closes it, which removes it. */
	public void destroyForm(DOMFactoryParams domFactoryParams) throws UWIException
	{
		FormCache formCache = Singletons.formCache();
		try
		{
			formCache.openFormInstance(domFactoryParams, false);
		}
		catch (FileNotFoundException e)
		{
			// Nothing is left to destroy.
			return;
		}
		try
		{
			formCache.setDoDestroyOnClose(domFactoryParams);
		}
		finally
		{
			formCache.closeFormInstance(domFactoryParams);
		}
	}
}
