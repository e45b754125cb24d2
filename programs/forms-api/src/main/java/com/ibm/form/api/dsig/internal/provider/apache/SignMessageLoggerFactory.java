package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.internal.wrapper.PelSignMessageLogger;

import org.apache.xml.security.utils.UnsyncBufferedOutputStream;

/**
 * A factory that instantiates signing message loggers.
 * 
 */
public class SignMessageLoggerFactory
{

	/**
   * Instantiate a new signing message logger.
   * 
	 * @return a non null <speccode>UnsyncBufferedOutputStream.SignMessageLogger/</speccode>
	 */
  public UnsyncBufferedOutputStream.SignMessageLogger create()
	{
		return new PelSignMessageLogger();
	}
}
