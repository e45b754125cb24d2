/*
 * Pairs a group category string with a numeric group type.
 */
package com.ibm.form.nitro.service.model;

public interface IPublicGroupTypeFilter {
	String getGroupCategory();
	int getGroupType();
}
