package com.ibm.form.platform.front.access.java.remote;

import com.ibm.form.platform.front.access.java.PlatformException;
import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.view.ModelAndView;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adapter to web part of the platform.
 */
public interface PlatformAccessRemote extends Remote {
	
	/**
	 * Perform an invokation of the named action related to the contents 
	 * of the request's object attributes, then process the related request outcome(s). 
	 */
	public boolean performAction(WorkRequest pRequest) throws PlatformException, RemoteException;
	
	/**
	 * Update the invoked named view; it outputs for displaying a view using a displaying and control 
	 * entity in order to interact with the related application by invoking asynchronous tasks, 
	 * and processing the related request outcome(s). 
	 */
	public ModelAndView performView(WorkRequest pRequest) throws PlatformException, RemoteException;
	/**
	 * Render the invoked named view; it outputs for displaying a view using a displaying and 
	 * control entity related to a named view in order to interact with this view content.
	 * related to the view the output is written to the initial output stream set into the able.
	 */
	public boolean render(WorkRequest pRequest, ModelAndView pMv) throws PlatformException, RemoteException;
	
	/**
	 * Create a request object related to a named view given as view name.
	 */
	public WorkRequest createRequest(String pViewName) throws PlatformException, RemoteException;
	/**
	 * Create a request object related to a given servlet request and servlet response.
	 */
	public WorkRequest createRequest(Object pServletRequest, Object pServletResponse) throws PlatformException, RemoteException;
	
	/**
	 * Simplified processing of a servlet request and servlet response.
	 */
	public void simplifiedPerform(HttpServlet pServlet, HttpServletRequest pServletRequest, HttpServletResponse pServletResponse) throws PlatformException, RemoteException;

}
