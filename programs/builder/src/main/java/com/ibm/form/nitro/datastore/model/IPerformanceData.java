/*
 * Marker interface with no methods; IDataStoreFactory.createPeformanceData returns one.
 */
package com.ibm.form.nitro.datastore.model;

public interface IPerformanceData
{
}
