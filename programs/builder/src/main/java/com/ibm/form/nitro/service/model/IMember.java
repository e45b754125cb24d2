/*
 * Declares the container and enhanced org common to every member, such as a group.
 */
package com.ibm.form.nitro.service.model;

public interface IMember {

	IRootModel getContainer();

	IEnhancedOrg getOrg();

}
