package com.ibm.form.nitro.service.mail;

import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.freedom.FreedomException;

import java.util.List;
import java.util.Map;

/**
 * Recipients are single strings. pFilesForAttachment is a raw List, so its element type is left to
 * the implementation.
 */
public interface ISendMailService {

	/**
	 * Sends a mail
	 * 
	 * @param pHttpHelper
	 * @throws FreedomException 
	 */
	public void sendMail(IHttpHelper pHttpHelper, String pFrom, String pTo, String pCC, String pBCC, List pFilesForAttachment, Map<String,Object> pParams, String pSubject) throws FreedomException;

}
