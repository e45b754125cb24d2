/*
 * Answers, for each operation on one record, whether the current user is filtered from it, given a
 * data connection, form uid and application uid. The update check also gets the previously stored
 * record. The user can be held as a name or as an IUser.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Map;

public interface IRowLevelFilter
{
	String    getUser();
	void      setUser( String pUser );

	void      setIUser( IUser pUser );
	IUser     getIUser();

	boolean   isFilteredRead( Data pConnection, String pFormUID, String pAppUID, Map<String, Object> pBuisinessObject );
	boolean   isFilteredCreate( Data pConnection, String pFormUID, String pAppUID, Map<String, Object> pBuisinessObject );
	boolean   isFilteredUpdate( Data pConnection, String pFormUID, String pAppUID, Map<String, Object> pBuisinessObject, Map<String, Object> pPrevBuisinessObject );
	boolean   isFilteredDelete( Data pConnection, String pFormUID, String pAppUID, Map<String, Object> pBuisinessObject );
}
