package com.ibm.form.nitro.datastore.model;

/**
 * IRunningApp extends this interface. Because composite keys are joined with a splitter, a key
 * part that contains the splitter could give two objects the same string.
 */
public interface IPrimaryKeyObject {
	/**
	 * Every object which has a primary key should implement this interface which
	 * provides the most important information of the object instance, which is the primary key.  
	 *
	 * Rules to define returned data here
	 * 1) it must be able to uniquely identify this object in the database
	 * 2) it must be able to uniquely identify this object among all data tiers(distributed caches)
	 * 3) it should be concatenation of primary keys in case of composite primary key
	 * 
	 * @return primary key(s) in <key1><splitter><key2><splitter>... format
	 */
	public String retrievePrimaryKey();
}
