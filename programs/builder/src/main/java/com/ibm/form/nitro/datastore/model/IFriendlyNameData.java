/*
 * Marker interface with no methods; IDataStoreFactory.getFriendlyNameData returns it.
 */
package com.ibm.form.nitro.datastore.model;

public interface IFriendlyNameData
{
}
