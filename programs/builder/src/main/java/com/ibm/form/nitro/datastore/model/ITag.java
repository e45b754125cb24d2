/*
 * Declares a tag record holding its text, id, owning organization and usage count, each with a
 * getter and a setter.
 */
package com.ibm.form.nitro.datastore.model;

public interface ITag
{
	public abstract int getUsageCount();

	public abstract String getTagId();

	public abstract String getTag();

	public abstract void setUsageCount(int usageCount);

	/**
	 * Whatever its parameter is called, this sets the value returned by getTagId.
	 */
	public abstract void setTagId(String appId);

	public abstract void setOrganizationId(String id);

	public abstract void setTag(String tag);

	public String getOrganizationId();
}
