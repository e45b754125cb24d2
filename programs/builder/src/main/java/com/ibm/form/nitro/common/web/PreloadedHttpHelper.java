/*
 * Provides the helper interface from values fixed at construction: a user, a protocol, a host, a
 * port and a context path, plus an in-memory attribute map. getBaseURL joins the connection values
 * into one URL, and the user accessors all read the single stored IUser. Methods that would need a
 * real request or response, such as headers, parameters, streams, status and the log, throw
 * NotImplementedException instead.
 */
package com.ibm.form.nitro.common.web;

import com.ibm.form.nitro.service.data.FileInfo;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.web.IFileUploadedFieldPolicy;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.freedom.FreedomException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class PreloadedHttpHelper extends BasicHttpHelper
{

	/**
	 * These connection values are set only by the constructor and read back by getProtocol,
	 * getHost, getPort and getContextRoot, which getBaseURL joins.
	 */
	private String mProtocol;
	private String mHost;
	private int mPort;
	private String mContextPath;
	/**
	 * Attribute store for this instance only; as a HashMap it accepts null keys and values, a
	 * repeated name replaces the earlier value, and a missing name reads as null.
	 */
	private final Map<String, Object> mAttributeMap = new HashMap<String, Object>();
	/**
	 * Not null-checked: with a null user, getIUser and getLoggedInUser return null, while getUser
	 * and getOrganizationId throw NullPointerException.
	 */
	private final IUser mUser;
	
	/**
	 * Stores the arguments as given, without validation.
	 */
	public PreloadedHttpHelper(IUser pUser, String pProtocol, String pHost, int pPort, String pContextPath){
		mUser = pUser;
		mProtocol = pProtocol;
		mHost = pHost;
		mPort = pPort;
		mContextPath = pContextPath;
	}
	
	public Object getAttribute(String pAttributeName){
		return mAttributeMap.get(pAttributeName);
	}

	public void setAttribute(String pAttributeName, Object pAttributeValue){
		mAttributeMap.put(pAttributeName, pAttributeValue);
	}
	
	public void removeAttribute(String pAttributeName){
		mAttributeMap.remove(pAttributeName);
	}

	public String getQueryString(){
		throw new NotImplementedException();
	}
	
	public String getBaseURL()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getProtocol());
		sb.append("://");

		sb.append(getHost());
		sb.append(":");
		sb.append(getPort());

		sb.append(getContextRoot());
		if (sb.charAt(sb.length() - 1) != '/')
		{
			sb.append('/');
		}
		return sb.toString();
	}

	
	@Override
	public void setContentLength(int pContentLength)
	{
		throw new NotImplementedException();
	}

	@Override
	public void setContentType(String pContentType)
	{
		throw new NotImplementedException();
	}

	/**
	 * Returns the constructor's context path unchanged, without the trailing slash that getBaseURL
	 * may add.
	 */
	public String getContextRoot()
	{
		return mContextPath;
	}
	
	@Override
	public String getCookie(String pCookieName)
	{
		throw new NotImplementedException();
	}
	
	@Override
	public String getHeader(String pHeaderName)
	{
		throw new NotImplementedException();
	}
	
	public long getDateHeader(String pHeaderName)
	{
		throw new NotImplementedException();
	}
	
	@Override
	public void setHeader(String pHeaderName, String pValue){
		throw new NotImplementedException();
	}
	
	@Override
	public void setDateHeader(String pHeaderName, long pDate)
	{
		throw new NotImplementedException();
	}

	public Enumeration<String> getHeaderNames(){
		throw new NotImplementedException();
	}
	
	public String getHost(){
		return mHost;
	}
	
	public int getPort(){
		return mPort;
	}
	
	/**
	 * Reads through the user's organization on each call instead of storing the id.
	 */
	public String getOrganizationId(){
		return mUser.getOrg().getOrgId();
	}
	
	@Override
	public String getParameter(String pParmName){
		throw new NotImplementedException();
	}

    public Map<String, String> getParameters() {
        throw new NotImplementedException();
    }

	
	public String[] getParameterValues(String pParmName){
		throw new NotImplementedException();
	}
	
	@Override
	public int getIntParameter(String pParamName, int pDefaultValue){
		throw new NotImplementedException();
	}
	
	public Enumeration<String> getParameterNames(){
		throw new NotImplementedException();
	}
	
	public String getProtocol(){
		return mProtocol;
	}
	
	public String getRequestMethod(){
		throw new NotImplementedException();
	}
	
	public String getRequestURI(){
		throw new NotImplementedException();
	}
	
	public String getRequestURL(){
		throw new NotImplementedException();
	}
	
	public boolean isSecurityEnabled(){
		throw new NotImplementedException();
	}
	
	@Override
	public void setStatus(int pStatus){
		throw new NotImplementedException();
	}
	
	@Override
	public InputStream getInputStream(){
		throw new NotImplementedException();
	}
	
	@Override
	public OutputStream getOutputStream(){
		throw new NotImplementedException();
	}
	
	@Override
	public PrintWriter getWriter(){
		throw new NotImplementedException();
	}
	
	/**
	 * Returns the login id of the stored user, not a name taken from any request.
	 */
	@Override
	public String getUser() {
		return mUser.getLoginId();
	}
	
	public IUser getIUser(){
		return mUser;
	}
	
	@Override
	public void sendObjectInJson(final Object pObject) throws FreedomException{
		throw new NotImplementedException();
	}
	
	/**
	 * Returns the same object as getIUser.
	 */
	public IUser getLoggedInUser(){
		return mUser;
	}

	public String getURLVar(int pPosition){
		throw new NotImplementedException();
	}

	@Override
	public List<FileInfo> getFilesUploaded(final MimeTypeRegistry pMimeTypeRegistry, IHttpHelper.IFileValidator pFileValidator)
	{
		throw new NotImplementedException();
	}

	@Override
	public FileInfo getFileUploaded(final IFileUploadedFieldPolicy pPolicy, final MimeTypeRegistry pMimeTypeRegistry, IHttpHelper.IFileValidator pFileValidator)
	{
		throw new NotImplementedException();
	}
	
	@Override
	public Log getLog()
	{
		throw new NotImplementedException();
	}

}
