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
	 * @param pTo, pCC, pBCC comma-separated addresses
	 * @param pParams the body by MIME type ("text/plain", "text/html")
	 * @param pReplyTo address replies go to; may be null
	 * @throws FreedomException 
	 */
	public void sendMail(IHttpHelper pHttpHelper, String pTo, String pCC, String pBCC, String pSubject, List pFilesForAttachment, Map<String,Object> pParams, String pReplyTo) throws FreedomException;

}
