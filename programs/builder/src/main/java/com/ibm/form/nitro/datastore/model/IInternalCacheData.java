/*
 * Marker interface with no methods, returned by IDataStoreFactory.getInternalCacheData.
 */
package com.ibm.form.nitro.datastore.model;

public interface IInternalCacheData
{
}
