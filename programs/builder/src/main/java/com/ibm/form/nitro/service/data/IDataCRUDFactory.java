/*
 * Creates the data services for an application: a CRUD service with staging on or off, a
 * business-object handler with option bits and a connection factory, and a query generator built
 * from a select-by-query map and select context.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.freedom.service.data.connection.IFreedomConnectionFactory;

import java.util.Map;

/*
 * Application specific data creator. 
 */
public interface IDataCRUDFactory
{
	ICRUDService createCRUDService(boolean pEnforceStaging);
	IBusinessObjectHandler createBusinessObjectHandler(IBusinessObjectHandlerTemplate boModel, int pBOHOptions, IFreedomConnectionFactory pFactory, IDataEventHandler pDataEventHandler, IRootModel pModel);
	IBusinessObjectQueryGenerator createBusinessObjectQueryGenerator(Map<String, Object> selectByQuery, ISelectContext pSelectContext, int pOptions, IWhereClause pFreeTextWhereClause, String pFormUid);
	
}
