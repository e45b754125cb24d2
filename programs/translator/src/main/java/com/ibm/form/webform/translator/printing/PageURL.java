package com.ibm.form.webform.translator.printing;

public class PageURL {

	private String pathRoot;
	private String uriPrefix;
	private String printDirectory;
	
	public PageURL(String pathRoot, String uriPrefix, String printDirectory)
	{
		this.pathRoot = pathRoot;
		this.uriPrefix = uriPrefix;
		this.printDirectory = printDirectory;
	}
	
	/**
	 * No value is URL-encoded. The plain '&' separators differ from the '&amp;' used when
	 * HTMLOutputBuilder writes the same URL into an img tag.
	 */
	public String getURL(String formInstanceID, String fileName)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(this.pathRoot);
		buf.append((this.pathRoot.indexOf('?') == -1) ? "?" : "&");
		buf.append(this.uriPrefix);
		buf.append("Action=Image&");
		buf.append(this.uriPrefix);
		buf.append("FormInstance=");
		buf.append(formInstanceID);
		buf.append("&");
		buf.append(this.uriPrefix);
		buf.append("FileName=");
		buf.append(this.printDirectory);
		buf.append("/");
		buf.append(fileName);
		return buf.toString();
	}	
	
	public String getPathRoot() 
	{
		return this.pathRoot;
	}	
}
