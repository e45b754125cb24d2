package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

/**
 * Used to connect to the application Database table.
 * The interface provides all the necessary data movement mechanisms
 * for manipulating the application within the Nitro environment.
 * 
 *
 */
public interface IApplicationData {

	
	/**
	 * Lookups here take org id first and app id second; deleteApplication takes them the other way
	 * round.
	 */
	public IApp getApplicationById(String pOrgId, String pId);
	
	public IApp getApplicationByIdElevated(String pOrgId, String pId);
	
	
	public Iterator<IApp> getAllApplications(String pOrgId);
	
	
	//TODO: This is very confusing what the point of this method call is.  We are bypassing the REAL update method!
	/**
	 * 
	 * @param pId					- the id of the record to retreive
	 * @param pOrgId				- the org id?
	 * @param selectForUpdate		- This is a bad parameter design add a new method update instead of this!
	 * @return
	 */
	public IApp getEditableApplicationById(String pOrgId, String pId, String selectForUpdate);
	
	/**
	 * Boxed Boolean, so a null result is possible as well as true and false.
	 */
	public Boolean isApplicationEditable(String pOrgId, String pAppId, String pLockedById);
	
	//TODO: This is not really a delete operation, but more a status update of the record being off.
	public void deleteApplication(String pId, String pOrgId);
		
	/**
	 * 
	 * @param pApp
	 * @return 
	 */
	public int createApplication(IApp pApp);

	
	public void updateApplication(IApp pApp);
	
	
	
	
	/**
	 * Unlike the other lookups in this interface, this one takes no org id.
	 */
	public IApp getReducedAppById(String pId);

	public IApp getReducedAppByName(String pOrgId, String pName);

	/**
	 * 
	 * @param pOrgId
	 * @param pUId
	 * @param pId
	 * @return
	 */
	public Iterator<IApplicationWithServices> getApplicationWithExposedServices(String pOrgId, String pUId, String pId);

	
	/**
	 * @param pOrgId
	 * @param pUId
	 * @return
	 */
	public Iterator<IApplicationWithServices> getApplicationsWithExposedServices(String pOrgId, String pUId);


	/**
	 * @param pOrgId
	 * @return
	 */
	public Iterator<IApplicationWithServices> getApplicationsWithExposedServices(String pOrgId);

	
	public IApp getApplicationByIdWithUR(String pOrgId, String pId);

	/**
	 * Returns the number of applications within the database. This does not include
	 * deleted apps.
	 * @param pOrgId
	 * @return
	 */
	public int countAllApplications(String pOrgId);
	
	/**
	 * 
	 * @param pAppId
	 * @return 0 if this app is not editable
	 */
	public int countApplicationsByIdWithURElevated(String pAppId);

	public int countAllApplicationsByStatusLike(String pOrgId, String pAppId);
	
	
	
	/**
	 * Returns a List of Application Names that currently exist where a 'like' content match is made in the database table
	 * for any application records that are not currently deployed.
	 * @param pContentSearch
	 * @return
	 */
	public Iterator<String> getUndeployedApplicationsByContentMatch(String pContentSearch);
	
	/**
	 * Return the number of apps that have been put into a deployed state.
	 * @param pOrgId
	 * @return
	 */
	public int countAllDeployedApplications(String pOrgId);
}
