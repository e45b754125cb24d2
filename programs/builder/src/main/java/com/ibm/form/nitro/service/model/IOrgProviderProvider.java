/*
 * Exposes multi-tenancy and visitor-mode flags together with the active org provider.
 */
package com.ibm.form.nitro.service.model;

public interface IOrgProviderProvider {

	public boolean isMultiTenancyForSmartCloud();

	public boolean isVisitorMode();

	public IOrgProvider getOrgProvider();

}
