/*
 * Maps a stored resource, keyed by org, application, int app version, path, int environment and
 * locale, to a CMIS path and version, along with its ETag, encoding, content type and length.
 */
package com.ibm.form.nitro.datastore.model;

public interface IContentMap {
	
	public String getETag();
	public int getAppVersion();
	public int getEnv();
	public String getEncoding();
	public String getCmisPath();
	public String getContentType();
	/**
	 * The length is an int, so sizes above Integer.MAX_VALUE cannot be represented.
	 */
	public int getContentLength();
	public String getCmisVersion();
	
	

	
	public void setETag(String pETag);
	public void setOrgId(String pOrgId);
	public void setAppId(String pAppId);
	public void setAppVersion(int pAppVersion);
	public void setEncoding(String pEncoding);
	public void setPath(String pPath);
	public void setEnv(int pEnv);
	public void setLocale(String pLocale);
	public void setCmisPath(String pCmisPath);
	public void setCmisVersion(String pCmisVersion);
	public void setContentLength(int pContentLength);
	public void setContentType(String pContentType);
	

	
	public String getOrgId();
	
	public String getAppId();
		
	/**
	 * The plain path and the CMIS path are held and set separately.
	 */
	public String getPath();

	public String getLocale();
	
	
}
